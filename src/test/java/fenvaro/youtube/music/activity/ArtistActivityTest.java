/*
 * Tests the artist list against a local MusicDataServer, which records each request path in order
 * in requests. The tests cover paging by scrolling, restarting at offset 0 when the region tab
 * changes, the hot list with its filter bar hidden, and the offline error state whose retry
 * reloads the first page. Loading is asynchronous, so every step waits with waitFor before it
 * asserts.
 */
package fenvaro.youtube.music.activity;

import static com.fenvaro.video.ui.activity.VideoLibraryActivitiesTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import fenvaro.base.youtubeplayer.server.MusicDataServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.DetailIntents;

@RunWith(RobolectricTestRunner.class)
public class ArtistActivityTest {

    /**
     * scrollToPosition alone only records a target. The measure and layout pass at 1080 by 1600
     * brings the last row into view, and that asks for the next page.
     */
    private static void scrollToEnd(ArtistActivity activity) {
        activity.recyclerView.scrollToPosition(activity.adapter.getItemCount() - 1);
        activity.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        activity.recyclerView.layout(0, 0, 1080, 1600);
    }

    @Test
    public void pagesThroughArtistsAndRestartsWhenTheRegionChanges() throws Exception {
        try (MusicDataServer server = new MusicDataServer()) {
            ArtistActivity activity = Robolectric.buildActivity(ArtistActivity.class).setup().get();
            // The first page brings 20 artists and the second 2 more; scrolling again at 22 still
            // sends a third request, at offset 22.
            waitFor(() -> activity.artists.size() == 20);
            scrollToEnd(activity);
            waitFor(() -> activity.artists.size() == 22);
            scrollToEnd(activity);
            waitFor(() -> server.requests.size() == 3);
            assertEquals("artists?country=&sex=&offset=20&limit=20", server.requests.get(1));
            assertEquals("artists?country=&sex=&offset=22&limit=20", server.requests.get(2));

            // Switching to the West tab drops the loaded list and asks again from offset 0 with
            // country=WEST, which returns 9 artists.
            activity.countryLayout.tabWest.performClick();
            waitFor(() -> activity.artists.size() == 9);
            assertEquals("artists?country=WEST&sex=&offset=0&limit=20", server.requests.get(3));
            assertEquals("Blue Harbor", activity.artists.get(1).name);
            // The section name for position 1 is expected to be "B", matching the initial of "Blue
            // Harbor".
            assertEquals("B", activity.adapter.getSectionName(1));
        }
    }

    @Test
    public void theHotListHasNoFiltersAndATapOpensTheArtistsVideos() throws Exception {
        try (MusicDataServer server = new MusicDataServer()) {
            // artist_hot switches to the hot list, which hides the country filter and uses the
            // artists/hot path with no country or sex parameters.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArtistActivity.class).putExtra("artist_hot", true);
            ArtistActivity activity = Robolectric.buildActivity(ArtistActivity.class, intent).setup().get();
            waitFor(() -> activity.artists.size() == 4);
            assertEquals(View.GONE, activity.countryLayout.getVisibility());
            assertEquals("artists/hot?offset=0&limit=20", server.requests.get(0));

            activity.recyclerView.getChildAt(0).performClick();
            Intent videos = shadowOf(activity).getNextStartedActivity();
            // A tap starts the videos list with list type 2 and the artist's id as playlist_id.
            assertEquals(2, videos.getIntExtra(DetailIntents.EXTRA_LIST_TYPE, -1));
            assertEquals("UClenafox", videos.getStringExtra("playlist_id"));
        }
    }

    @Test
    public void offlineShowsTheErrorStateAndRetryLoadsTheSamePage() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is saved so it can be restored later; setting it to null makes
        // the device look offline before the activity starts.
        android.net.NetworkInfo online = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        try (MusicDataServer server = new MusicDataServer()) {
            ArtistActivity activity = Robolectric.buildActivity(ArtistActivity.class).setup().get();
            // The load view must be in state 2 and visible, and no request may reach the server.
            assertEquals(2, activity.loadStateView.state);
            assertEquals(View.VISIBLE, activity.loadStateView.getVisibility());
            assertTrue(server.requests.isEmpty());

            shadowOf(manager).setActiveNetworkInfo(online);
            // Once the network is back, tapping the error text retries the same first page at
            // offset 0.
            activity.loadStateView.errorText.performClick();
            waitFor(() -> activity.artists.size() == 20);
            assertEquals("artists?country=&sex=&offset=0&limit=20", server.requests.get(0));
        }
    }
}
