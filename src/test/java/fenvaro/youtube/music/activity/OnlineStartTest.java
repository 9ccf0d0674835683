/*
 * Starts YoutubeActivity with a MusicDataServer open and finds the home fragment in fl_container.
 * It waits until the fragment's banner pager has an adapter, then prints the banner's video titles
 * joined by '|' together with the title at the pager's current real item. The only assertion is
 * that some title was collected.
 */
package fenvaro.youtube.music.activity;

import static com.fenvaro.video.ui.activity.VideoLibraryActivitiesTest.waitFor;
import static org.junit.Assert.assertTrue;

import fenvaro.base.youtubeplayer.model.BaseData;
import fenvaro.base.youtubeplayer.server.MusicDataServer;
import fenvaro.youtube.music.R;
import fenvaro.youtube.music.widget.AutoViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.BannerAdapter;
import unnamed.LoopConstants;

/** The README's online start: the online home from its entry, served by the music-data server's stand-in, printed. */
@RunWith(RobolectricTestRunner.class)
public class OnlineStartTest {

    @Test
    public void start() throws Exception {
        try (MusicDataServer server = new MusicDataServer()) {
            YoutubeActivity activity = Robolectric.buildActivity(YoutubeActivity.class).setup().get();
            AutoViewPager banner = ((LoopConstants) activity.getSupportFragmentManager().findFragmentById(R.id.fl_container)).bannerPager;
            waitFor(() -> banner.getAdapter() != null);
            StringBuilder titles = new StringBuilder();
            for (BaseData video : ((BannerAdapter) banner.getAdapter()).getBannerData()) titles.append(video.title).append('|');
            System.out.println("YoutubeActivity: banner of the hot videos " + titles + " showing "
                    + ((BannerAdapter) banner.getAdapter()).getBannerData().get(banner.getCurrentRealItem()).title);
            assertTrue(titles.length() > 0);
        }
    }
}
