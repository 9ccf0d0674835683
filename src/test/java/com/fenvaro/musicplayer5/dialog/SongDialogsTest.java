/*
 * Inserts one song, opens its detail dialog to check the shown album, then edits the title and
 * artist through the edit dialog opened from it. It checks, by reloading from MusicLoader, that
 * the new tags were written while the album was kept.
 */
package com.fenvaro.musicplayer5.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvaro.musicplayer5.ui.activity.MainActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.data.query.MusicLoader;
import cn.voilet.musicplaypro.R;
import lib.music.data.media.store.model.Song;

@RunWith(RobolectricTestRunner.class)
public class SongDialogsTest {

    @Test
    public void detailsShowTheSongAndItsEditWritesTheNewTags() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MainActivityTest.insert(activity, "Blue Road", "Ann", "Roads", "Music/");
        // The store holds only the one inserted song, so index 0 is that song.
        Song song = MusicLoader.getAllSongs(activity).get(0);
        MusicDetailDialog details = MusicDetailDialog.newInstance(activity, song);
        details.show();
        assertEquals("Roads", ((TextView) details.findViewById(R.id.tv_album)).getText().toString());

        // The edit button opens a separate dialog, which is fetched as the latest dialog
        // Robolectric has seen.
        details.findViewById(R.id.edit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.tv_title)).setText("Red Road");
        ((EditText) edit.findViewById(R.id.tv_artist)).setText("Bea");
        // Only the title and artist fields were changed, so the reload must show the new values
        // with the album still Roads, and the edit dialog must be closed.
        edit.findViewById(R.id.confirm).performClick();
        Song saved = MusicLoader.getAllSongs(activity).get(0);
        assertEquals("Red Road", saved.getTitle());
        assertEquals("Bea", saved.getArtist());
        assertEquals("Roads", saved.getAlbum());
        assertTrue(!edit.isShowing());
    }
}
