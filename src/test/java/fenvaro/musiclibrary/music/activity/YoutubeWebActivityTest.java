/*
 * Checks that the web activity builds a search page address from the "query" extra, turns on
 * JavaScript, and closes without loading anything when the extra is missing.
 */
package fenvaro.musiclibrary.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class YoutubeWebActivityTest {

    @Test
    public void loadsTheSearchPageForTheQuery() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YoutubeWebActivity.class).putExtra("query", "rock & roll");
        YoutubeWebActivity activity = Robolectric.buildActivity(YoutubeWebActivity.class, intent).setup().get();

        // Spaces are encoded as %20 and the ampersand as %26, so the query cannot split into a
        // second URL parameter; using a plus sign for spaces would fail this check.
        assertEquals("https://www.youtube.com/results?search_query=rock%20%26%20roll", shadowOf(activity.webView).getLastLoadedUrl());
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void withoutAQueryItClosesAndLoadsNothing() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YoutubeWebActivity.class);
        YoutubeWebActivity activity = Robolectric.buildActivity(YoutubeWebActivity.class, intent).setup().get();

        assertTrue(activity.isFinishing());
        // The web view still exists when the activity finishes early, and its last loaded address
        // must stay null.
        assertNull(shadowOf(activity.webView).getLastLoadedUrl());
    }
}
