/*
 * Lists the playlists table of the AdManager2 database by name, keyed by row id as text. The list
 * is read again on resume only when resetRequested has been set.
 */
package com.ralvoza.equalizerplayer.ui;

import android.content.Intent;
import android.database.Cursor;

import java.util.Map;

import unnamed.AdManager2;

/** The playlists tab: the app's own playlists; a tap opens a playlist's songs. */
public class PlaylistBrowserActivity extends LibraryBrowserActivity {
    /** Set when a playlist page closes: the rows are read again on the next resume. */
    public static boolean resetRequested;

    @Override
    protected void load(Map<String, String> rows) {
        // Try-with-resources closes the cursor and then the AdManager2, even if reading throws.
        try (AdManager2 playlists = new AdManager2(this);
             Cursor cursor = playlists.getReadableDatabase().query("playlists",
                new String[]{"_id", "name"}, null, null, null, null, "name")) {
            while (cursor.moveToNext()) {
                rows.put(cursor.getString(0), cursor.getString(1));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before refresh so that one request reloads once; a resume without a request
        // keeps the rows loaded in onCreate.
        if (resetRequested) {
            resetRequested = false;
            refresh();
        }
    }

    @Override
    protected Intent open(String key) {
        return new Intent("cn.voilet.musicplaypro.GotoTrack").putExtra("playlist", key);
    }
}
