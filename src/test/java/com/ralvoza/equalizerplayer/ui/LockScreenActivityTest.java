/*
 * Robolectric tests for the lock screen activity, driven against a real MusicService started over
 * a two-song test library. The setup opens the queue and waits until song 1 is current before it
 * builds the activity, so the screen shows a known song. Each control is then tapped through raw
 * touch events, and the service state is checked after every tap. The second test covers the
 * preference-driven text colour, the tap that opens the main screen and the broadcast that closes
 * the screen.
 */
package com.ralvoza.equalizerplayer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.fenvaro.musicplayer5.helper.PlayQueueManager;
import com.fenvaro.musicplayer5.service.MusicService;
import com.fenvaro.musicplayer5.service.TestPlayer;
import com.ralvoza.equalizerplayer.MainActivity;
import com.ralvoza.equalizerplayer.TestMedia;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import app.musicplayer.ui.PlayerSettings;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockScreenActivityTest {
    private ServiceController<MusicService> player;
    private MusicService service;
    /**
     * Built in setup only after the service reports song 1, so the text views already hold that
     * song's details when a test starts.
     */
    private LockScreenActivity lock;

    @Before
    public void play() throws Exception {
        TestMedia media = TestMedia.install();
        media.addSong(1, "Alpha", "Ann", 7, "First", "/music/alpha.mp3");
        media.addSong(2, "Beta", "Ann", 7, "First", "/music/beta.mp3");
        player = TestMedia.startService();
        service = player.get();
        PlayerSettings.getInstance().setMode(service, 0);
        service.open(new long[]{1, 2}, 0);
        // Playback starts asynchronously, so this polls the service until song 1 is current rather
        // than reading it right away.
        TestPlayer.waitFor(() -> service.getAudioId() == 1);
        lock = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        // Runs whatever the activity posted to the main looper during setup, such as view updates,
        // before any assertion reads the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stop() {
        // Destroys the service and clears the shared queue singleton, which outlives the test, so
        // the next test starts from an empty queue.
        player.destroy();
        PlayQueueManager.getInstance().setQueue(null);
    }

    /**
     * Sends a down and an up at (0,0) with zero timestamps, which counts as a tap for a click
     * listener, then idles the main looper so the work the click posts runs before the caller
     * asserts.
     */
    private static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheSongAndEachControlActsOncePerTap() throws Exception {
        // The artist and title are joined with a dash, and the position reads as elapsed over
        // total, here 0:00 of a 3:00 test song.
        assertEquals("Ann-Alpha", lock.artistView.getText().toString());
        assertEquals("0:00/3:00", lock.positionView.getText().toString());
        tap(lock.nextButton);
        TestPlayer.waitFor(() -> service.getAudioId() == 2);
        tap(lock.previousButton);
        TestPlayer.waitFor(() -> service.getAudioId() == 1);
        boolean playing = service.isPlayingNow();
        tap(lock.playPauseButton);
        assertEquals(!playing, service.isPlayingNow());
        // Each tap is checked right after it to prove a single tap changes the mode exactly once.
        tap(lock.shuffleButton);
        assertEquals(1, service.getShuffleMode());
        // From repeat 0 with shuffle on, the first repeat tap gives repeat 1 and clears shuffle,
        // the second gives 0 and the third gives 2.
        tap(lock.repeatButton);
        assertEquals(1, service.getRepeatMode());
        assertEquals(0, service.getShuffleMode());
        tap(lock.repeatButton);
        assertEquals(0, service.getRepeatMode());
        tap(lock.repeatButton);
        assertEquals(2, service.getRepeatMode());
        assertFalse(lock.isFinishing());
        tap(lock.closeButton);
        assertTrue(lock.isFinishing());
    }

    @Test
    public void theTextTakesTheInvertedColourAndOpensTheMainScreenAndTheExitBroadcastCloses() {
        // The preference is committed on the activity's own default preferences, and the date text
        // is then expected to be black.
        PreferenceManager.getDefaultSharedPreferences(lock).edit().putBoolean("lockscreen_inverted_color", true).commit();
        assertEquals(Color.BLACK, lock.dateView.getCurrentTextColor());
        assertFalse(lock.isFinishing());
        tap(lock.dateView);
        assertEquals(MainActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
        assertTrue(lock.isFinishing());
        // A fresh instance is needed because the first one is already finishing; the idle below
        // delivers the broadcast to its receiver.
        LockScreenActivity second = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        second.sendBroadcast(new Intent("cn.voilet.musicplaypro.exitlockscreen"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(second.isFinishing());
    }
}
