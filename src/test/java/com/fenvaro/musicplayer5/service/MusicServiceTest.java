/*
 * Exercises MusicService through the broadcasts and calls a user or the system would make:
 * transport actions, play-mode changes, the notification, the headset button, the lyrics window,
 * the sleep timer and audio focus. Each test gets a fresh TestPlayer, which has already loaded
 * Alpha, and tears it down afterwards. Most checks read the state the service shares through
 * PlaybackController and PlayerSettings.
 */
package com.fenvaro.musicplayer5.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.fenvaro.musicplayer5.ui.activity.MainActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;


import app.musicplayer.ui.PlayerSettings;
import cn.voilet.musicplaypro.R;

@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {
    private TestPlayer player;
    private Context context;
    private MusicService service;

    @Before
    public void startService() throws Exception {
        player = new TestPlayer();
        context = player.context;
        service = player.service;
    }

    @After
    public void stopService() {
        player.stop();
    }

    /**
     * Short wrappers so the test bodies read as plain steps; the polling and broadcast logic lives
     * in TestPlayer.
     */
    private static void waitFor(TestPlayer.Condition condition) throws InterruptedException {
        TestPlayer.waitFor(condition);
    }

    private static String title() {
        return TestPlayer.title();
    }

    private void send(String action) {
        player.send(action);
    }

    @Test
    public void playPauseNextAndPreviousFollowTheQueue() throws Exception {
        send("PLAY_ACTION");
        // The player was prepared on Alpha during setup, so one PLAY_ACTION starts it at once,
        // without polling.
        assertTrue(service.isPlayingNow());
        send("NEXT_ACTION");
        waitFor(() -> "Beta".equals(title()) && service.isPlayingNow());
        send("PREVIOUS_ACTION");
        waitFor(() -> "Alpha".equals(title()) && service.isPlayingNow());
        // Idling the main looper lets the seek finish before the position is read back.
        service.seekTo(60_000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(60_000, service.getPlayPosition());
        // PLAY_ACTION toggles, so a second send pauses.
        send("PLAY_ACTION");
        assertFalse(service.isPlayingNow());
    }

    @Test
    public void playModeCyclesAndListModeStopsAtTheEnd() throws Exception {
        // From mode 0, one CHANGE_PLAY_MODE must step the stored mode to 1.
        PlayerSettings.getInstance().setMode(context, 0);
        send("CHANGE_PLAY_MODE");
        assertEquals(1, PlayerSettings.getInstance().mode);
        PlayerSettings.getInstance().setMode(context, 0);
        // In mode 0 and on the last song (index 2, Gamma), skip(true) must return false: this mode
        // stops at the end. In mode 1 the same skip succeeds and wraps to Alpha.
        PlaybackController.playAt(2);
        waitFor(() -> "Gamma".equals(title()));
        assertFalse(PlaybackController.skip(true));
        PlayerSettings.getInstance().setMode(context, 1);
        assertTrue(PlaybackController.skip(true));
        waitFor(() -> "Alpha".equals(title()));
    }

    @Test
    public void playingShowsTheSongInTheForegroundNotification() throws Exception {
        send("PLAY_ACTION");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The song's notification is posted once its cover has loaded in the background.
        waitFor(() -> {
            List<Notification> shown = shadowOf(manager).getAllNotifications();
            // Takes the newest posted notification, since earlier ones may have been posted before
            // the song's data was ready.
            return !shown.isEmpty() && "Alpha".equals(String.valueOf(shown.get(shown.size() - 1).extras.getCharSequence(Notification.EXTRA_TITLE)));
        });
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        Notification notification = shown.get(shown.size() - 1);
        assertTrue(shadowOf(service).getLastForegroundNotification() != null);
        // The foreground notification must exist and the song's notification must carry five
        // actions.
        assertEquals(5, notification.actions.length);
    }

    @Test
    public void headsetButtonPressedTwiceSkipsToTheNextSong() throws Exception {
        MyMediaButtonReceiver receiver = new MyMediaButtonReceiver();
        // The same HEADSETHOOK down event is delivered twice, 50 ms apart. Right after the second
        // press the title is still Alpha, and the change to Beta arrives only later through the
        // looper.
        KeyEvent press = new KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK, 0);
        receiver.onReceive(context, new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, press));
        Thread.sleep(50);
        receiver.onReceive(context, new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, press));
        assertEquals("Alpha", title());
        waitFor(() -> "Beta".equals(title()));
    }

    @Test
    public void theDesktopLyricsCloseTakesTheWindowDownWhilePlaying() throws Exception {
        // Overlay permission is granted first so the lyrics window can be added.
        ShadowSettings.setCanDrawOverlays(true);
        send("PLAY_ACTION");
        send("CREATE_LYRICS_WINDOW");
        // getWindowViews is reached by reflection; the last view in it is the most recently added
        // window, the lyrics.
        List<View> windows = ReflectionHelpers.callInstanceMethod(WindowManagerGlobal.getInstance(), "getWindowViews");
        View lyric = windows.get(windows.size() - 1);
        MainActivityTest.withText(lyric, context.getString(R.string.mp5_close)).performClick();
        // Closing the lyrics must remove only the window and switch the lyrics setting off;
        // playback keeps going.
        assertTrue(service.isPlayingNow() && lyric.getParent() == null && !PlayerSettings.getInstance().showLyric);
    }

    @Test
    public void sleepTimerEndPausesPlayback() {
        send("PLAY_ACTION");
        // The flag is set by hand as if a timer were running. The exit command must pause playback
        // and clear the flag.
        MusicService.sleepTimerActive = true;
        service.onStartCommand(new Intent("cn.voilet.musicplaypro.musicservicecommand.sleeptimer_exit"), 0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(service.isPlayingNow());
        assertFalse(MusicService.sleepTimerActive);
    }

    @Test
    public void playbackResumesWhenATransientFocusLossEnds() {
        send("PLAY_ACTION");
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The listener is taken from the service's last focus request, so calling it acts as the
        // system would.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(service.isPlayingNow());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        // After the gain, resuming is only seen once the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.isPlayingNow());
    }
}
