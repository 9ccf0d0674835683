/*
 * Drives the floating player end to end against a live MusicService. Three songs are installed, a
 * two-song queue is opened and song 12 is made a favourite. A broadcast then creates the floating
 * view, which is read back from the shadow window manager. Clicks on its buttons, mode control and
 * favourites tab must change the service. A close-system-dialogs broadcast must then remove the
 * view from both the window manager and the playback observer.
 */
package com.ralvoza.equalizerplayer.slide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.fenvaro.musicplayer5.helper.PlayQueueManager;
import com.fenvaro.musicplayer5.service.MusicService;
import com.fenvaro.musicplayer5.service.TestPlayer;
import com.ralvoza.equalizerplayer.TestMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import unnamed.MusicListUtils;
import unnamed.PlaybackObserver;
import unnamed.ServiceBinder;

@RunWith(RobolectricTestRunner.class)
public class FloatingMusicPlayViewTest {
    @Test
    public void theFloatingPlayerListsItsFourListsChangesTheModeAndPlaysATappedSong() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestMedia.installSongs(new long[]{1, 2, 12}, "Alpha", "Beta", "Gamma");
        ServiceController<MusicService> controller = TestMedia.startService();
        MusicService service = controller.get();
        // Waits until the service has settled on its first song, so the following open() starts
        // from a known state.
        TestPlayer.waitFor(() -> service.getAudioId() == 1);
        service.open(new long[]{2, 1}, 0);
        TestPlayer.waitFor(() -> service.getAudioId() == 2);
        ServiceBinder.addFavorite(12);

        context.sendBroadcast(new Intent("cn.voilet.musicplaypro.action.create_floating"));
        // Runs the pending broadcast on the main looper so the view is attached before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWindowManagerImpl windowManager = Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE));
        List<View> windows = windowManager.getViews();
        // The floating view is taken as the most recently added window.
        FloatingMusicPlayView view = (FloatingMusicPlayView) windows.get(windows.size() - 1);
        assertEquals(" (3) ", view.allSongsCount.getText().toString());
        assertEquals(" (2) ", view.playlistCount.getText().toString());
        assertEquals(" (3) ", view.recentCount.getText().toString());
        assertEquals(" (1) ", view.favoriteCount.getText().toString());
        // Beta (id 2) is no favourite, though the favourites' ids "12," hold a "2".
        assertEquals(2131231493, shadowOf(view.favoriteButton.getDrawable()).getCreatedFromResId());

        // The queue is {2, 1} at position 0, so next must move to song 1 and refresh the title.
        view.nextButton.performClick();
        TestPlayer.waitFor(() -> service.getAudioId() == 1 && "Alpha".equals(view.trackTitleText.getText().toString()));
        view.favoriteButton.performClick();
        assertTrue(MusicListUtils.isFavorite(context, 1));

        // The mode is forced to 0 so that one click must advance it to exactly 1, and it is reset
        // to 0 after the check.
        service.setPlayMode(0);
        view.modeButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, service.getPlayMode());
        service.setPlayMode(0);

        view.favoriteTab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After song 1 was favourited the list holds 12 and 1, with 12 in the first row, so
        // tapping it must start song 12.
        view.favoriteListView.findViewHolderForAdapterPosition(0).itemView.performClick();
        TestPlayer.waitFor(() -> service.getAudioId() == 12 && service.isPlayingNow());

        // The home key slides the player away; once gone, nothing keeps it.
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        // Gives the slide-out a full second on the main looper before checking removal.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(windowManager.getViews().contains(view));
        assertFalse(((List<?>) ReflectionHelpers.getField(PlaybackObserver.getInstance(), "panels")).contains(view));
        // Teardown stops the service and empties the shared queue singleton.
        controller.destroy();
        PlayQueueManager.getInstance().setQueue(null);
    }
}
