/*
 * Builds the folder list from song paths. loadMusic fills a temporary ordered map keyed by file
 * path, and each file's parent folder then becomes a row keyed by its full path and named by its
 * last segment.
 */
package com.ralvoza.equalizerplayer.ui;

import android.content.Intent;
import android.provider.MediaStore;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/** The folders tab: each folder that holds music, shown by its name; a tap opens its songs. */
public class FolderBrowserActivity extends LibraryBrowserActivity {
    @Override
    protected void load(Map<String, String> rows) {
        Map<String, String> files = new LinkedHashMap<>();
        loadMusic(files, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DATA);
        for (String path : files.keySet()) {
            File folder = new File(path).getParentFile();
            if (folder != null) {
                // Songs in the same folder collapse into one row, because put overwrites the same
                // key.
                rows.put(folder.getPath(), folder.getName());
            }
        }
    }

    @Override
    protected Intent open(String key) {
        return new Intent("cn.voilet.musicplaypro.GotoFolderTrack").putExtra("folder", key);
    }
}
