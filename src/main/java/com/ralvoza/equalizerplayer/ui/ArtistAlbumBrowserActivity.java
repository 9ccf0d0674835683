/*
 * The artists tab of the shared library browser: load passes the artist-id and artist-name columns
 * to loadMusic, and open builds a custom-action intent that carries the chosen key under "artist".
 */
package com.ralvoza.equalizerplayer.ui;

import android.content.Intent;
import android.provider.MediaStore;

import java.util.Map;

import es.claucookie.miniequalizerlibrary.EqualizerView;

/** The artists tab: a tap opens the artist's songs. */
public class ArtistAlbumBrowserActivity extends LibraryBrowserActivity {
    public static EqualizerView equalizerView;

    @Override
    protected void load(Map<String, String> rows) {
        loadMusic(rows, MediaStore.Audio.Media.ARTIST_ID, MediaStore.Audio.Media.ARTIST);
    }

    @Override
    protected Intent open(String key) {
        return new Intent("cn.voilet.musicplaypro.GotoTrack").putExtra("artist", key);
    }
}
