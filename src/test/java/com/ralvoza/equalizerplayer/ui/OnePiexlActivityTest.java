/*
 * Robolectric tests for the shortcut activity, which turns an intent action into a command for
 * MusicService and then finishes. One test covers both delivery paths: with no running service
 * registered the command goes out as a started-service intent, and with one registered in the
 * shadow activity manager it reaches the running service directly. TestPlayer provides the service
 * and library the checks read, and the last test checks that the favourite shortcut marks the
 * current song.
 */
package com.ralvoza.equalizerplayer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.fenvaro.musicplayer5.service.MusicService;
import com.fenvaro.musicplayer5.service.PlaybackController;
import com.fenvaro.musicplayer5.service.TestPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class OnePiexlActivityTest {
    /**
     * Builds and runs the shortcut activity through setup with an explicit intent that carries
     * only the given action.
     */
    private static OnePiexlActivity shortcut(String action) {
        Intent shortcut = new Intent(RuntimeEnvironment.getApplication(), OnePiexlActivity.class).setAction(action);
        return Robolectric.buildActivity(OnePiexlActivity.class, shortcut).setup().get();
    }

    @Test
    public void shortcutsContinueTheLastQueueOrShuffleAllSongs() throws Exception {
        TestPlayer player = new TestPlayer();
        // No service registered as running: the shortcut starts it with its command.
        OnePiexlActivity activity = shortcut("cn.voilet.musicplaypro.continue_last_playlist");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The application may start other services before MusicService, so started intents are
        // taken one by one until one targets that class.
        while (!MusicService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertTrue(activity.isFinishing());
        // Robolectric records a started service but never runs it, so the recorded intent is
        // handed to the test service by hand.
        player.service.onStartCommand(started, 0, 1);
        TestPlayer.waitFor(() -> "Alpha".equals(TestPlayer.title()) && player.service.isPlayingNow());

        // The service running: the shortcut sends it the command.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        // Listing the service as running makes the shortcut take its running-service path instead
        // of starting the service again.
        running.service = new ComponentName(player.context, MusicService.class);
        shadowOf((ActivityManager) player.context.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        shortcut("cn.voilet.musicplaypro.shuffle_play");
        TestPlayer.waitFor(() -> player.service.getShuffleMode() == 1 && player.service.isPlayingNow());
        // Shuffle play is expected to queue every song in the TestPlayer library, here 3.
        assertEquals(3, PlaybackController.getPlayQueue().size());
        // Shuffle is reset before stopping because the test service keeps this mode for later
        // tests.
        player.service.setShuffleMode(0);
        player.stop();
    }

    @Test
    public void theFavouriteShortcutFavouritesTheSongThatPlays() throws Exception {
        TestPlayer player = new TestPlayer();
        shortcut("cn.voilet.musicplaypro.action.ADDTO_FRAVORITE");
        // Idles the main looper so the favourite command the shortcut posted has run before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.service.isFavorite(player.service.getAudioId()));
        player.stop();
    }
}
