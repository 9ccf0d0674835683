/*
 * The albums tab of the shared library browser: load passes the album-id and album-name columns to
 * loadMusic, and open builds a custom-action intent that carries the chosen key under "album".
 */
package com.ralvoza.equalizerplayer.ui;

import android.content.Intent;
import android.provider.MediaStore;

import java.util.Map;

import es.claucookie.miniequalizerlibrary.EqualizerView;

/** The albums tab: a tap opens the album's songs. */
public class AlbumBrowserActivity extends LibraryBrowserActivity {
    public static EqualizerView equalizerView;

    @Override
    protected void load(Map<String, String> rows) {
        loadMusic(rows, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ALBUM);
    }

    @Override
    protected Intent open(String key) {
        return new Intent("cn.voilet.musicplaypro.GotoTrack").putExtra("album", key);
    }
}
