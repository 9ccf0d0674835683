package com.fenvaro.musicplayer5.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.List;

import com.fenvaro.musicplayer5.helper.PlayQueueManager;

import app.musicplayer.ui.PlayerSettings;

@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {
    private Context context;
    private MusicService service;
    private ServiceController<MusicService> controller;

    @Before
    public void startService() throws Exception {
        context = RuntimeEnvironment.getApplication();
        for (String title : new String[]{"Alpha", "Beta", "Gamma"}) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Media.TITLE, title);
            values.put(MediaStore.Audio.Media.ARTIST, "Ann");
            values.put(MediaStore.Audio.Media.RELATIVE_PATH, "Music/");
            values.put(MediaStore.Audio.Media.DISPLAY_NAME, title + ".mp3");
            values.put(MediaStore.Audio.Media.DURATION, 180_000);
            context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        }
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180_000, 0));
        controller = Robolectric.buildService(MusicService.class).create();
        service = controller.get();
        waitFor(() -> "Alpha".equals(title()) && service.getTotalDuration() > 0);
    }

    @After
    public void stopService() {
        controller.destroy();
        PlayQueueManager.getInstance().setQueue(null);
    }

    private interface Condition {
        boolean holds();
    }

    private void waitFor(Condition condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.holds(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(condition.holds());
    }

    private String title() {
        return PlaybackController.getCurrentSong() == null ? null : PlaybackController.getCurrentSong().getTitle();
    }

    private void send(String action) {
        context.sendBroadcast(new Intent("cn.voilet.musicplaypro." + action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playPauseNextAndPreviousFollowTheQueue() throws Exception {
        send("PLAY_ACTION");
        assertTrue(service.isPlayingNow());
        send("NEXT_ACTION");
        waitFor(() -> "Beta".equals(title()) && service.isPlayingNow());
        send("PREVIOUS_ACTION");
        waitFor(() -> "Alpha".equals(title()) && service.isPlayingNow());
        service.seekTo(60_000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(60_000, service.getPlayPosition());
        send("PLAY_ACTION");
        assertFalse(service.isPlayingNow());
    }

    @Test
    public void playModeCyclesAndListModeStopsAtTheEnd() throws Exception {
        PlayerSettings.getInstance().setMode(context, 0);
        send("CHANGE_PLAY_MODE");
        assertEquals(1, PlayerSettings.getInstance().mode);
        PlayerSettings.getInstance().setMode(context, 0);
        PlaybackController.playAt(2);
        waitFor(() -> "Gamma".equals(title()));
        assertFalse(PlaybackController.skip(true));
        PlayerSettings.getInstance().setMode(context, 1);
        assertTrue(PlaybackController.skip(true));
        waitFor(() -> "Alpha".equals(title()));
    }

    @Test
    public void playingShowsTheSongInTheForegroundNotification() {
        send("PLAY_ACTION");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        Notification notification = shown.get(shown.size() - 1);
        assertTrue(shadowOf(service).getLastForegroundNotification() != null);
        assertEquals("Alpha", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(5, notification.actions.length);
    }

    @Test
    public void headsetButtonPressedTwiceSkipsToTheNextSong() throws Exception {
        MyMediaButtonReceiver receiver = new MyMediaButtonReceiver();
        KeyEvent press = new KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK, 0);
        receiver.onReceive(context, new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, press));
        Thread.sleep(50);
        receiver.onReceive(context, new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, press));
        assertEquals("Alpha", title());
        waitFor(() -> "Beta".equals(title()));
    }

    @Test
    public void sleepTimerEndPausesPlayback() {
        send("PLAY_ACTION");
        MusicService.sleepTimerActive = true;
        service.onStartCommand(new Intent("cn.voilet.musicplaypro.musicservicecommand.sleeptimer_exit"), 0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(service.isPlayingNow());
        assertFalse(MusicService.sleepTimerActive);
    }
}
