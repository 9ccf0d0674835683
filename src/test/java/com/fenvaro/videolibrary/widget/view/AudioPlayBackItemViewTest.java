/*
 * Tests the audio playback bar against a live PlayerService. It writes two tiny files and
 * registers each one's media info with ShadowMediaPlayer so the shadow player can prepare them. It
 * then queues both videos, starts the second in audio mode and creates AudioPlayService. Next it
 * inflates a screen layout holding the bar and attaches the bar to the activity. Checks follow in
 * order: the bar shows the current title and time, the play button pauses, the list button opens
 * the progress fragment, and a confirmed close hides the bar and empties the playlist.
 * PlayerService is a process-wide singleton, so it is cleared before use and released afterwards.
 */
package com.fenvaro.videolibrary.widget.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.fenvaro.video.R;
import com.fenvaro.video.videoplayercore.service.AudioPlayService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.binding.CoordinatorScreenBinding;
import app.playlist.VideoItem;
import unnamed.PlayerService;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayBackItemViewTest {
    /**
     * Assigned in the test body and released in tearDown, so each test leaves no playing instance
     * behind.
     */
    private PlayerService player;

    @After
    public void tearDown() {
        player.release();
    }

    private static void idle() {
        // Runs all work that is already due on the main looper, without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void barShowsTheVideoPlayingAsAudioPausesAndCloses() throws Exception {
        // Clears the private static singleton so getInstance builds a fresh service instead of
        // reusing one left by an earlier test in the same JVM.
        Field instance = PlayerService.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        File movies = new File(app.getExternalFilesDir(null), "Movies");
        // The folder must exist before FileOutputStream can create files inside it.
        movies.mkdirs();
        List<VideoItem> videos = new ArrayList<>();
        for (String name : new String[]{"cat", "dog"}) {
            File file = new File(movies, name + ".mp4");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[]{1, 2, 3});
            }
            Uri uri = Uri.fromFile(file);
            // MediaInfo(60000, 0) gives each file a 60000 ms duration and no preparation delay.
            // Without this entry ShadowMediaPlayer has no data for the uri.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo(60000, 0));
            // Ids come from the list size, so cat gets 1 and dog gets 2.
            videos.add(new VideoItem(videos.size() + 1, uri.toString(), file.getPath(), name + ".mp4", name, "mp4",
                    3, 60000, 640, 360, "video/mp4", 0, 0, "Movies", movies.getPath(), false));
        }
        player = PlayerService.getInstance(app);
        // Index 1 makes dog the current item, which is why the bar later shows "dog".
        player.setPlaylist(videos, 1);
        player.setAudioMode(true);
        player.start();
        // idle then drains the main-looper work posted by start and by the service's creation.
        Robolectric.buildService(AudioPlayService.class).create();
        idle();

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The theme is set before inflating so the AppCompat views in the layout resolve their
        // attributes.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        CoordinatorScreenBinding binding = CoordinatorScreenBinding.inflate(activity.getLayoutInflater());
        activity.setContentView(binding.getRoot());
        AudioPlayBackItemView bar = binding.playbackItem;
        // The bar only picks up player state once attached. The following idle lets that state
        // reach its views.
        bar.attachToActivity(activity);
        idle();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("dog", ((TextView) bar.findViewById(R.id.title_text)).getText().toString());
        // Position 0 out of the registered 60000 ms is shown as 00:00/01:00.
        assertEquals("00:00/01:00", ((TextView) bar.findViewById(R.id.time_text)).getText().toString());

        // The player was started above, so this click toggles it to paused.
        bar.findViewById(R.id.play_button).performClick();
        idle();
        assertFalse(player.isPlaying());

        bar.findViewById(R.id.list_button).performClick();
        idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("ProgressFragment"));

        bar.findViewById(R.id.close_view).performClick();
        // Close first asks for confirmation. The positive button confirms, and only then are the
        // bar hidden and the playlist cleared.
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(View.GONE, bar.getVisibility());
        assertTrue(player.getMediaList().isEmpty());
    }
}
