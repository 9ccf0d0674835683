/*
 * Each instance seeds the media store with three songs by Ann, gives every media source a fixed
 * duration, and creates MusicService. Its constructor returns only after the service has loaded
 * Alpha with a known duration. Tests then drive the service with send, poll for asynchronous
 * results with waitFor, and must call stop to destroy the service and clear the shared play queue.
 */
package com.fenvaro.musicplayer5.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;

import com.fenvaro.musicplayer5.helper.PlayQueueManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/** Songs Alpha, Beta, Gamma in the media store and the music service started on them. */
public class TestPlayer {
    /**
     * Condition that waitFor polls; it may be called many times and should have no side effects.
     */
    public interface Condition {
        boolean holds();
    }

    public final Context context = RuntimeEnvironment.getApplication();
    public final ServiceController<MusicService> controller;
    public final MusicService service;

    public TestPlayer() throws InterruptedException {
        // The queue is emptied before the service is created so a queue left by an earlier test is
        // not picked up.
        PlayQueueManager.getInstance().setQueue(null);
        for (String title : new String[]{"Alpha", "Beta", "Gamma"}) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Media.TITLE, title);
            values.put(MediaStore.Audio.Media.ARTIST, "Ann");
            values.put(MediaStore.Audio.Media.RELATIVE_PATH, "Music/");
            values.put(MediaStore.Audio.Media.DISPLAY_NAME, title + ".mp3");
            values.put(MediaStore.Audio.Media.DURATION, 180_000);
            context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        }
        // Every data source reports 180000 ms with no preparation delay, so the service's media
        // player can prepare any of the songs.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180_000, 0));
        // Only create() is run, not a start command; the wait below covers the service loading
        // Alpha on its own.
        controller = Robolectric.buildService(MusicService.class).create();
        service = controller.get();
        waitFor(() -> "Alpha".equals(title()) && service.getTotalDuration() > 0);
    }

    /**
     * Tries up to 300 rounds. Each round advances the main looper clock by 100 ms and sleeps 10 ms
     * of real time so background threads can finish. That allows up to 30 s of looper time and
     * about 3 s of sleeping, after which a false condition fails the test.
     */
    public static void waitFor(Condition condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.holds(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(condition.holds());
    }

    public static String title() {
        // Null before any song is current, so conditions that compare titles read false rather
        // than throwing.
        return PlaybackController.getCurrentSong() == null ? null : PlaybackController.getCurrentSong().getTitle();
    }

    public void send(String action) {
        // Actions are short names under the fixed prefix, such as PLAY_ACTION. Idling the main
        // looper delivers the broadcast before send returns.
        context.sendBroadcast(new Intent("cn.voilet.musicplaypro." + action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Destroying the controller ends the service; clearing the queue keeps the next test from
     * inheriting it.
     */
    public void stop() {
        controller.destroy();
        PlayQueueManager.getInstance().setQueue(null);
    }
}
