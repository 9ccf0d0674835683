/*
 * Drives the media button receiver with headset presses, the next key and the becoming-noisy
 * broadcast against a running music service. Each test installs songs and starts the service. It
 * then waits out the service's own first queue, opens its queue at song 1 and waits for it. The
 * service changes songs off the test thread, so waitForSong moves the main looper clock forward
 * between short sleeps until the expected id shows.
 */
package com.ralvoza.equalizerplayer.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.fenvaro.musicplayer5.service.MusicService;
import com.fenvaro.musicplayer5.ui.activity.MainActivityTest;
import com.ralvoza.equalizerplayer.TestMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MediaButtonIntentReceiverTest {

    @Test
    public void twoHeadsetPressesSkipToTheNextSongAndUnpluggingPauses() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestMedia.installSongs(new long[]{1, 2}, "Alpha", "Beta");
        MusicService service = TestMedia.startService().get();
        // The service loads its first queue in the background; that load must not come after the queue opened here.
        waitForSong(service, 1);
        service.open(new long[]{1, 2}, 0);
        waitForSong(service, 1);

        MediaButtonIntentReceiver receiver = new MediaButtonIntentReceiver();
        // The same down event is sent twice, so the receiver sees two presses of the hook key 50
        // ms apart.
        KeyEvent press = new KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK, 0);
        receiver.onReceive(context, new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, press));
        Thread.sleep(50);
        receiver.onReceive(context, new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, press));
        // Two presses do not move the song at once; the change comes only after the looper clock
        // moves on by the 1100 ms below.
        assertEquals(1, service.getAudioId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        waitForSong(service, 2);
        MainActivityTest.waitFor(service::isPlayingNow);

        receiver.onReceive(context, new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Started-service intents without an action are skipped, so the first one that has an
        // action is the one checked.
        while (started != null && started.getAction() == null) {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertEquals("cn.voilet.musicplaypro.musicservicecommand.pause", started.getAction());
        assertEquals(MusicService.class.getName(), started.getComponent().getClassName());
        // The noisy broadcast only asks for a pause; playback stops once the service handles the
        // intent below.
        assertTrue(service.isPlayingNow());
        // Robolectric records started services without running them, so the captured intent is
        // delivered by hand with flags 0 and start id 1.
        service.onStartCommand(started, 0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(service.isPlayingNow());
    }

    @Test
    public void onePressOfTheNextKeySkipsOneSong() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestMedia.installSongs(new long[]{1, 2, 3}, "Alpha", "Beta", "Gamma");
        MusicService service = TestMedia.startService().get();
        waitForSong(service, 1);
        service.open(new long[]{1, 2, 3}, 0);
        waitForSong(service, 1);

        MediaButtonIntentReceiver receiver = new MediaButtonIntentReceiver();
        // A down event moves to the next song once; the up event and a further second of looper
        // time must leave it on song 2.
        receiver.onReceive(context, new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT)));
        waitForSong(service, 2);
        receiver.onReceive(context, new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
                new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(2, service.getAudioId());
    }

    private static void waitForSong(MusicService service, long id) throws InterruptedException {
        // Up to 100 rounds, each moving the looper clock by 100 ms and sleeping 10 ms for
        // background work; the assert fails the test if the id never comes.
        for (int i = 0; i < 100 && service.getAudioId() != id; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertEquals(id, service.getAudioId());
    }
}
