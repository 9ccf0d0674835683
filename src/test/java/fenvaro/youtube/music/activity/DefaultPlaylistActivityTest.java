/*
 * Tests the playlist chooser activity, whose mode comes from the playlist type extra. With type 1
 * it lists the stored playlists, and the add button creates new ones through a name dialog. With
 * type 0 and a video extra it adds that video to the tapped playlist and closes; without the video
 * it closes at once. The tests expect the store to start with two playlists, one of them named
 * "favorites".
 */
package fenvaro.youtube.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import fenvaro.base.youtubeplayer.model.BaseData;
import fenvaro.youtube.music.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import unnamed.DetailIntents;
import unnamed.PlaylistFragment;
import unnamed.PlaylistManager;

@RunWith(RobolectricTestRunner.class)
public class DefaultPlaylistActivityTest {

    private static Intent playlists(int type) {
        return new Intent(RuntimeEnvironment.getApplication(), DefaultPlaylistActivity.class).putExtra(DetailIntents.EXTRA_PLAYLIST_TYPE, type);
    }

    /**
     * Shared flow for the add dialog. The looper is idled once so the dialog is showing, and again
     * after the positive click so posted work has run before the caller asserts.
     */
    private static void create(DefaultPlaylistActivity activity, String name) {
        activity.findViewById(R.id.title_add).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.playlist_name_input)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theAddButtonCreatesAPlaylistThatTheListShows() {
        DefaultPlaylistActivity activity = Robolectric.buildActivity(DefaultPlaylistActivity.class, playlists(1)).setup().get();
        RecyclerView rows = activity.findViewById(R.id.track_list);
        assertEquals(2, rows.getAdapter().getItemCount());

        // The surrounding spaces are deliberate; the new row must show the trimmed name "Road
        // trip".
        create(activity, " Road trip ");

        assertEquals(activity.getString(R.string.create_playlist_success), ShadowToast.getTextOfLatestToast());
        assertEquals(3, rows.getAdapter().getItemCount());
        // measure(0, 0) passes an unspecified spec of size 0. Together with the layout that
        // follows, it creates the view holder for position 2, which would not exist otherwise.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        View row = rows.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Road trip", ((TextView) row.findViewById(R.id.item_music)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_artist).getVisibility());
        // A new playlist shows its track count under its name, "0 song" when it is empty.
        assertEquals("0 song", ((TextView) row.findViewById(R.id.item_artist)).getText().toString());
    }

    @Test
    public void emptyAndTakenNamesCreateNothing() {
        DefaultPlaylistActivity activity = Robolectric.buildActivity(DefaultPlaylistActivity.class, playlists(1)).setup().get();
        // A name of only spaces counts as empty, and "favorites" clashes with an existing
        // playlist. Both are refused with a toast, and the store still holds just its two
        // playlists.
        create(activity, "  ");
        assertEquals(activity.getString(R.string.create_playlist_name_empty_error), ShadowToast.getTextOfLatestToast());
        create(activity, "favorites");
        assertEquals(activity.getString(R.string.create_playlist_name_exist_error), ShadowToast.getTextOfLatestToast());
        assertEquals(2, PlaylistManager.getInstance(activity).getPlaylists().size());
    }

    @Test
    public void aVideoHandedInGoesToThePlaylistTapped() {
        BaseData video = new BaseData();
        video.videoId = "x9";
        video.title = "Handed in";
        DefaultPlaylistActivity activity = Robolectric.buildActivity(DefaultPlaylistActivity.class,
                playlists(0).putExtra(DetailIntents.EXTRA_PLAYLIST_DATA, video)).setup().get();
        RecyclerView rows = activity.findViewById(R.id.track_list);
        // In add-to mode with a video handed in, only one row is listed; tapping it puts the video
        // in the favourites playlist and closes the chooser.
        assertEquals(1, rows.getAdapter().getItemCount());

        rows.getChildAt(0).performClick();

        assertEquals("Handed in", PlaylistManager.getInstance(activity).getTracks(PlaylistManager.FAVORITE_ID).get(0).title);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onePlaylistWithoutItsVideoClosesWithoutAList() {
        // Type 0 needs the video extra; without it the activity finishes and never adds the
        // playlist fragment, so nothing is found under its tag.
        DefaultPlaylistActivity activity = Robolectric.buildActivity(DefaultPlaylistActivity.class, playlists(0)).setup().get();

        assertTrue(activity.isFinishing());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(PlaylistFragment.TAG));
    }
}
