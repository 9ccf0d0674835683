package fenvaro.youtube.music.activity;

import static fenvaro.youtube.music.OnlineTestServer.video;
import static fenvaro.youtube.music.OnlineTestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;

import fenvaro.youtube.music.OnlineTestServer;
import fenvaro.youtube.music.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.SearchFragment;

@RunWith(RobolectricTestRunner.class)
public class YoutubeSearchActivityTest {

    private static String search(String query) {
        if (query.equals("q=rock")) {
            return "{\"head\":{\"Code\":200},\"page_token\":\"p2\",\"data\":[" + video("r1", "Rock one") + "]}";
        }
        if (query.equals("q=rock&page_token=p2")) {
            return "{\"head\":{\"Code\":200},\"page_token\":\"\",\"data\":[" + video("r2", "Rock two") + "]}";
        }
        return null;
    }

    @Test
    public void searchesTheTypedQueryAndPagesOnWithItsToken() throws Exception {
        try (OnlineTestServer server = new OnlineTestServer(uri -> search(uri.getQuery()))) {
            YoutubeSearchActivity activity = Robolectric.buildActivity(YoutubeSearchActivity.class).setup().get();
            SearchFragment fragment = (SearchFragment) activity.getSupportFragmentManager().findFragmentByTag("SearchFragment");

            activity.searchInput.setText("  rock ");
            activity.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            waitFor(() -> fragment.tracks.size() == 2);

            assertEquals("Rock two", fragment.tracks.get(1).title);
            assertEquals("search?q=rock&page_token=p2", server.requests.get(1));
        }
    }

    @Test
    public void anEmptyQueryOnlyShowsTheHint() throws Exception {
        try (OnlineTestServer server = new OnlineTestServer(uri -> search(uri.getQuery()))) {
            YoutubeSearchActivity activity = Robolectric.buildActivity(YoutubeSearchActivity.class).setup().get();
            activity.searchInput.setText("   ");
            activity.findViewById(R.id.iv_action).performClick();

            assertEquals(activity.getString(R.string.input_search_hint), ShadowToast.getTextOfLatestToast());
            assertTrue(server.requests.isEmpty());
        }
    }
}
