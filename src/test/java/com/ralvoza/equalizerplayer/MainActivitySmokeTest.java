/*
 * A smoke test that installs one song, grants the storage and media permissions and marks music as
 * active. It then starts MusicService before MainActivity and waits until the window's collected
 * text shows the song's title. The service is destroyed at the end so it does not reach later
 * tests.
 */
package com.ralvoza.equalizerplayer;

import static com.fenvaro.musicplayer5.ui.activity.MainActivityTest.texts;
import static com.fenvaro.musicplayer5.ui.activity.MainActivityTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.media.AudioManager;

import com.fenvaro.musicplayer5.service.MusicService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class MainActivitySmokeTest {
    @Test
    public void theMainScreenStartsWithTheSongOfTheLibrary() throws Exception {
        TestMedia.install().addSong(1, "Dawn", "Ann", 7, "Hills", "/music/rock/dawn.mp3");
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The shadow AudioManager then reports music as active to code that asks.
        shadowOf((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(true);
        ServiceController<MusicService> service = TestMedia.startService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // texts returns one string, and the match looks for the title followed by a separator bar.
        waitFor(() -> texts(main.getWindow().getDecorView()).contains("Dawn|"));
        service.destroy();
    }
}
