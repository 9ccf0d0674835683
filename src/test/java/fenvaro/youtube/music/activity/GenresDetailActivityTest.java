/*
 * Drives GenresDetailActivity under Robolectric from the intent that DetailIntents builds for a
 * genre. The first run has an id and an open MusicDataServer: it waits for the hot tab's track
 * list to fill, then lays the list out so its rows exist, and checks the title, the tab text, the
 * page and one row. The second run has a null id and no server, and checks that the activity gives
 * up as it is created.
 */
package fenvaro.youtube.music.activity;

import static com.fenvaro.video.ui.activity.VideoLibraryActivitiesTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fenvaro.base.youtubeplayer.server.MusicDataServer;
import fenvaro.youtube.music.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.DetailIntents;
import unnamed.NavigationConfig;

@RunWith(RobolectricTestRunner.class)
public class GenresDetailActivityTest {

    private static Intent detail(String genreId) {
        // Only the genre id varies between the tests, while the title "Rock" and the two playlist
        // ids stay fixed, so the tests differ just in whether an id is given.
        return DetailIntents.newGenresDetailIntent(RuntimeEnvironment.getApplication(), "Rock", "rock-hot", "rock-new", genreId, NavigationConfig.GENRES);
    }

    @Test
    public void showsTheGenresHotPlaylistOnItsTab() throws Exception {
        try (MusicDataServer server = new MusicDataServer()) {
            GenresDetailActivity activity = Robolectric.buildActivity(GenresDetailActivity.class, detail("rock")).setup().get();
            RecyclerView list = activity.viewPager.findViewById(R.id.track_list);
            waitFor(() -> list.getAdapter().getItemCount() == 4);
            // Without this measure and layout pass the RecyclerView has no bound holders, and
            // findViewHolderForAdapterPosition(1) below would give null.
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);

            assertEquals("Rock", activity.titleView.getText().toString());
            assertEquals("Hot", activity.tabLayout.getTabAt(0).getText().toString());
            assertEquals(0, activity.viewPager.getCurrentItem());
            assertEquals("Midnight Rocker", ((TextView) list.findViewHolderForAdapterPosition(1).itemView
                    .findViewById(R.id.item_music)).getText().toString());
        }
    }

    @Test
    public void aGenreWithoutIdClosesWithAToastAndBuildsNoPages() {
        GenresDetailActivity activity = Robolectric.buildActivity(GenresDetailActivity.class, detail(null)).setup().get();

        assertTrue(activity.isFinishing());
        assertEquals(null, activity.viewPager.getAdapter());
        assertEquals(activity.getString(R.string.load_error), ShadowToast.getTextOfLatestToast());
    }
}
