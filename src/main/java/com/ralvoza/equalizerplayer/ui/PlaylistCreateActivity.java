/*
 * Shows a title-less form whose save trims the typed name, builds a Playlist from it and the
 * passed song id, and stores it through AdManager2. Save then finishes with RESULT_OK, while
 * cancel finishes without setting a result.
 */
package com.ralvoza.equalizerplayer.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;

import com.ralvoza.equalizerplayer.R;

import unnamed.AdManager2;
import unnamed.Playlist;

/** Names a new playlist of the app's playlist store, holding the song of extra "selectedId". */
public class PlaylistCreateActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.create_playlist);
        EditText name = findViewById(R.id.playlist);
        findViewById(R.id.cancel).setOnClickListener(v -> finish());
        findViewById(R.id.save).setOnClickListener(v -> {
            String text = name.getText().toString().trim();
            // A blank or all-space name leaves the form open and stores nothing.
            if (text.isEmpty()) {
                return;
            }
            Playlist playlist = new Playlist();
            playlist.setName(text);
            long song = getIntent().getLongExtra("selectedId", -1);
            // Song ids are kept as a comma-ended list: id 42 gives "42,", while a missing extra
            // (default -1) gives an empty list.
            playlist.setSongIds(song >= 0 ? song + "," : "");
            new AdManager2(this).addPlaylist(playlist);
            setResult(RESULT_OK);
            finish();
        });
    }
}
