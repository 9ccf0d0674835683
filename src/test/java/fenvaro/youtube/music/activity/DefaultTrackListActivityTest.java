/*
 * Tests the track list activity, which hosts a TrackListFragment in main_container and picks its
 * source from the list type extra. Favourites come from PlaylistManager. Types 2 and 6 load from
 * MusicDataServer by playlist_id, and a missing id closes the activity with no fragment. Tapping a
 * row plays it and records it as recent, while the more button hands the track to
 * DefaultPlaylistActivity.
 */
package fenvaro.youtube.music.activity;

import static com.fenvaro.video.ui.activity.VideoLibraryActivitiesTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fenvaro.base.youtubeplayer.model.BaseData;
import fenvaro.base.youtubeplayer.server.MusicDataServer;
import fenvaro.youtube.music.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.DetailIntents;
import unnamed.PlaybackState;
import unnamed.PlaylistManager;
import unnamed.TrackListFragment;

@RunWith(RobolectricTestRunner.class)
public class DefaultTrackListActivityTest {

    /**
     * Every test gets the same title extra; only the list type and the optional playlist_id
     * differ.
     */
    private static Intent list(int type) {
        return new Intent(RuntimeEnvironment.getApplication(), DefaultTrackListActivity.class)
                .putExtra(DetailIntents.EXTRA_LIST_TYPE, type).putExtra("default_library_title", "My list");
    }

    private static TrackListFragment fragment(DefaultTrackListActivity activity) {
        return (TrackListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    @Test
    public void favouritesListTheSavedVideosAndATapPlaysOne() {
        BaseData saved = new BaseData();
        saved.videoId = "f1";
        saved.title = "Saved song";
        // The track is stored before the activity is built, so the favourites list already holds
        // it when it loads.
        PlaylistManager.getInstance(RuntimeEnvironment.getApplication()).addTrack(PlaylistManager.FAVORITE_ID, saved);

        DefaultTrackListActivity activity = Robolectric.buildActivity(DefaultTrackListActivity.class, list(DetailIntents.TYPE_FAVORITE)).setup().get();
        RecyclerView rows = fragment(activity).recyclerView;

        assertEquals(activity.getString(R.string.all_favorite), activity.subtitleView.getText().toString());
        assertEquals("Saved song", ((TextView) rows.getChildAt(0).findViewById(R.id.item_music)).getText().toString());
        rows.getChildAt(0).performClick();
        // A tap must start playback, seen through PlaybackState.currentVideoId, and must also put
        // the track at the head of the recent list.
        assertEquals("f1", PlaybackState.currentVideoId);
        assertEquals("f1", PlaylistManager.getInstance(activity).getTracks(PlaylistManager.RECENT_ID).get(0).videoId);

        rows.getChildAt(0).findViewById(R.id.item_more).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(DefaultPlaylistActivity.class.getName(), chooser.getComponent().getClassName());
        // The chooser receives the tapped track as a parcelable so it can be added to another
        // playlist.
        assertEquals("f1", ((BaseData) chooser.getParcelableExtra(DetailIntents.EXTRA_PLAYLIST_DATA)).videoId);
    }

    @Test
    public void anArtistsListComesFromTheServer() throws Exception {
        try (MusicDataServer server = new MusicDataServer()) {
            // Type 2 with an artist id fetches playlist?id=UClenafox, which the server answers
            // with one track, "Rock Candy".
            DefaultTrackListActivity activity = Robolectric.buildActivity(DefaultTrackListActivity.class,
                    list(2).putExtra("playlist_id", "UClenafox")).setup().get();
            TrackListFragment fragment = fragment(activity);
            waitFor(() -> fragment.tracks.size() == 1);

            assertEquals("Rock Candy", fragment.tracks.get(0).title);
            assertEquals("playlist?id=UClenafox", server.requests.get(0));
        }
    }

    @Test
    public void aListThatCannotBeLoadedSaysSo() throws Exception {
        // A handler that returns null for every address makes each load fail; the fragment must
        // then show the load_error text in its state view.
        try (MusicDataServer server = new MusicDataServer(uri -> null)) {
            DefaultTrackListActivity activity = Robolectric.buildActivity(DefaultTrackListActivity.class,
                    list(6).putExtra("playlist_id", "PL1")).setup().get();
            TrackListFragment fragment = fragment(activity);
            // The wait ends on any text at all, so the exact string is checked separately.
            waitFor(() -> fragment.stateView.getText().length() > 0);
            assertEquals(activity.getString(R.string.load_error), fragment.stateView.getText().toString());
        }
    }

    @Test
    public void anArtistWithoutIdClosesWithoutAList() {
        // Type 2 without playlist_id has nothing to load, so the activity finishes and never adds
        // the fragment.
        DefaultTrackListActivity activity = Robolectric.buildActivity(DefaultTrackListActivity.class, list(2)).setup().get();

        assertTrue(activity.isFinishing());
        assertNull(fragment(activity));
    }
}
