/*
 * Checks the home fragment of YoutubeActivity, found in fl_container as LoopConstants, against a
 * MusicDataServer. The first test checks that the banner advances on the looper's clock and that a
 * tap plays the shown video. The second checks that a network-lost broadcast gives a toast, and
 * that a network-back broadcast reloads a banner whose first load got nothing.
 */
package fenvaro.youtube.music.activity;

import static com.fenvaro.video.ui.activity.VideoLibraryActivitiesTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import fenvaro.base.youtubeplayer.server.MusicDataServer;
import fenvaro.youtube.music.R;
import fenvaro.youtube.music.widget.AutoViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.LoopConstants;
import unnamed.PlaybackState;
import unnamed.PlaylistManager;

@RunWith(RobolectricTestRunner.class)
public class YoutubeActivityTest {

    /**
     * A down and an up 50 ms apart that move only 2 and 1 pixels, so the pager takes them as a
     * tap, not a swipe, as the playback asserted below shows.
     */
    private static void tap(AutoViewPager pager) {
        long now = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 52, 51, 0));
    }

    @Test
    public void theBannerLoopsEverySixSecondsAndATapPlaysTheShownVideo() throws Exception {
        try (MusicDataServer server = new MusicDataServer()) {
            YoutubeActivity activity = Robolectric.buildActivity(YoutubeActivity.class).setup().get();
            LoopConstants home = (LoopConstants) activity.getSupportFragmentManager().findFragmentById(R.id.fl_container);
            AutoViewPager pager = home.bannerPager;
            waitFor(() -> pager.getAdapter() != null);
            assertEquals(5, AutoViewPager.getIndicatorContainer(pager).getChildCount());
            assertEquals(0, pager.getCurrentRealItem());

            // Advancing the main looper's clock by six seconds lets the pager's delayed scroll run
            // once, moving the real item from 0 to 1.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            assertEquals(1, pager.getCurrentRealItem());

            tap(pager);
            // After one scroll the second banner video is shown, so the tap plays v02 and records
            // it first in the recent list.
            assertEquals("v02", PlaybackState.currentVideoId);
            assertEquals("Midnight Rocker", PlaylistManager.getInstance(activity).getTracks(PlaylistManager.RECENT_ID).get(0).title);
        }
    }

    @Test
    public void theHomeHearsWhenTheNetworkGoesAndComesBack() throws Exception {
        AtomicBoolean serving = new AtomicBoolean(false);
        // Until serving is set, the answer function yields null instead of MusicDataServer.answer,
        // and the banner stays without an adapter, as assertNull below checks.
        try (MusicDataServer server = new MusicDataServer(uri -> serving.get() ? MusicDataServer.answer(uri) : null)) {
            YoutubeActivity activity = Robolectric.buildActivity(YoutubeActivity.class).setup().get();
            LoopConstants home = (LoopConstants) activity.getSupportFragmentManager().findFragmentById(R.id.fl_container);
            // Waits both for the one request and for the banner task to stop running, so the null
            // adapter checked next is the settled result and not a load still in progress.
            waitFor(() -> server.requests.size() == 1 && !home.bannerTask.getStatus().equals(android.os.AsyncTask.Status.RUNNING));
            assertNull(home.bannerPager.getAdapter());

            ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
            // The online NetworkInfo is kept so that the same object can be put back when the
            // network returns.
            NetworkInfo online = manager.getActiveNetworkInfo();
            shadowOf(manager).setActiveNetworkInfo(null);
            activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(activity.getString(R.string.network_unavailable), ShadowToast.getTextOfLatestToast());

            serving.set(true);
            shadowOf(manager).setActiveNetworkInfo(online);
            activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            waitFor(() -> home.bannerPager.getAdapter() != null);
            assertEquals(5, LoopConstants.realCount);
        }
    }
}
