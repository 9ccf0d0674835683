/*
 * Drives the playlist create, rename and sort dialogs the way a user would, typing into their
 * fields and pressing their buttons. It checks the outcome in PlaylistRepository and SortSettings
 * rather than in the views. The sort test restores the song sort it changed, because SortSettings
 * is a process-wide instance.
 */
package com.fenvaro.musicplayer5.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.musicplayer5.repository.PlaylistRepository;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.musicplayer.ui.SortSettings;
import cn.voilet.musicplaypro.R;
import lib.music.data.media.store.model.Playlist;

@RunWith(RobolectricTestRunner.class)
public class PlaylistDialogsTest {

    /**
     * Reads the playlist names straight from the repository, so each check sees the stored state
     * after a dialog has acted.
     */
    private static List<String> names(Activity activity) {
        List<String> names = new ArrayList<>();
        for (Playlist playlist : PlaylistRepository.getPlaylists(activity, false)) {
            names.add(playlist.getName());
        }
        return names;
    }

    /**
     * Fills the name field and presses save, the same path for both the create and the rename
     * dialogs.
     */
    private static void save(android.app.Dialog dialog, String name) {
        ((EditText) dialog.findViewById(R.id.playlist)).setText(name);
        dialog.findViewById(R.id.save).performClick();
    }

    @Test
    public void createThenRenameAPlaylistAndRefuseATakenName() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CreatePlaylistDialog create = CreatePlaylistDialog.newInstance(activity, null);
        create.show();
        // The name is padded with spaces, yet the check below expects a playlist named exactly
        // Road, so the stored name must be trimmed.
        save(create, "  Road  ");
        assertTrue(names(activity).contains("Road"));

        // Finds the new playlist's id by name; if several matched, the last one would be used.
        long id = -1;
        for (Playlist playlist : PlaylistRepository.getPlaylists(activity, false)) {
            if ("Road".equals(playlist.getName())) id = playlist.getId();
        }
        PlaylistRenameDialog rename = PlaylistRenameDialog.newInstance(activity, "Road", id);
        rename.show();
        save(rename, "Trip");
        assertTrue(names(activity).contains("Trip"));
        assertTrue(!names(activity).contains("Road"));

        CreatePlaylistDialog again = CreatePlaylistDialog.newInstance(activity, null);
        again.show();
        // Trip is now taken, so this save must be refused: the toast carries the_name_exist and
        // the dialog stays open.
        save(again, "Trip");
        assertEquals(activity.getString(R.string.the_name_exist), ShadowToast.getTextOfLatestToast());
        assertTrue(again.isShowing());
    }

    @Test
    public void pickingASortOrderSavesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SortDialog dialog = new SortDialog(activity, 0);
        dialog.show();
        RecyclerView list = dialog.findViewById(R.id.rv_sort);
        // measure(0, 0) passes UNSPECIFIED specs, since both mode bits and size are zero. The list
        // then sizes to its content, and idling the looper lets the rows bind.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        ShadowLooper.idleMainLooper();
        // Position 1 must be the song-name sort, shown by its label.
        TextView row = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_title);
        assertEquals(activity.getString(R.string.sort_song_name), row.getText().toString());
        // The current song sort is kept so the last line can restore it. Otherwise the TITLE_KEY
        // sort would carry over into later tests.
        String before = SortSettings.getInstance().getSongSort();
        ((android.view.View) row.getParent()).performClick();
        assertEquals(MediaStore.Audio.Media.TITLE_KEY, SortSettings.getInstance().getSongSort());
        assertTrue(!dialog.isShowing());
        SortSettings.getInstance().setSongSort(activity, before);
    }
}
