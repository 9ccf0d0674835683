/*
 * Types text into YoutubeSearchActivity's searchInput and submits it, either by the IME search
 * action or by clicking iv_action. It then checks what the SearchFragment holds and which requests
 * reached the MusicDataServer.
 */
package fenvaro.youtube.music.activity;

import static com.fenvaro.video.ui.activity.VideoLibraryActivitiesTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;

import fenvaro.base.youtubeplayer.server.MusicDataServer;
import fenvaro.youtube.music.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.SearchFragment;

@RunWith(RobolectricTestRunner.class)
public class YoutubeSearchActivityTest {

    @Test
    public void searchesTheTypedQueryAndPagesOnWithItsToken() throws Exception {
        try (MusicDataServer server = new MusicDataServer()) {
            YoutubeSearchActivity activity = Robolectric.buildActivity(YoutubeSearchActivity.class).setup().get();
            SearchFragment fragment = (SearchFragment) activity.getSupportFragmentManager().findFragmentByTag("SearchFragment");

            // The spaces around "rock" are trimmed before sending, as the recorded request with
            // q=rock shows.
            activity.searchInput.setText("  rock ");
            activity.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            // Waiting for six tracks lets the second, paged request finish; its recorded form is
            // asserted below as requests.get(1).
            waitFor(() -> fragment.tracks.size() == 6);

            assertEquals("Rocking Chair Blues", fragment.tracks.get(5).title);
            assertEquals("search?q=rock&page_token=5", server.requests.get(1));
        }
    }

    @Test
    public void anEmptyQueryOnlyShowsTheHint() throws Exception {
        try (MusicDataServer server = new MusicDataServer()) {
            YoutubeSearchActivity activity = Robolectric.buildActivity(YoutubeSearchActivity.class).setup().get();
            // A query of only spaces counts as empty: the hint toast appears and no request is
            // recorded.
            activity.searchInput.setText("   ");
            activity.findViewById(R.id.iv_action).performClick();

            assertEquals(activity.getString(R.string.input_search_hint), ShadowToast.getTextOfLatestToast());
            assertTrue(server.requests.isEmpty());
        }
    }
}
