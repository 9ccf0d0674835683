/*
 * Robolectric tests of the full-screen video player, run against a fresh player service and a
 * playlist of three small files named cat, dog and bird. Each file gets a fake 60,000 ms duration
 * from ShadowMediaPlayer. Each test opens the activity at a chosen index through open, clicks
 * controls or dialog options, and then checks the player's state, the shown title, toasts, started
 * services and notifications. Taps go through click, which runs the main looper afterwards, so
 * their effects are visible on the next line. The player is released after every test.
 */
package com.fenvaro.video.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.fenvaro.coplayer.window.FloatingWindow;
import com.fenvaro.video.R;
import com.fenvaro.video.service.VideoPlaybackService;
import com.fenvaro.video.videoplayercore.service.AudioPlayService;
import com.fenvaro.videoplayer.PlayerManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.playlist.VideoItem;
import unnamed.PlayerService;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

    private Application app;
    private PlayerService player;
    private final List<VideoItem> videos = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The static singleton field is cleared through reflection so that getInstance below
        // builds a new service, rather than reusing one left behind by an earlier test.
        Field instance = PlayerService.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The PlayerManager singleton is shared across tests, so its segment is cleared before
        // each test as well.
        PlayerManager.getInstance().clearSegment();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The files go in the app-specific external Movies folder. Their three-byte content never
        // matters, because the media info registered for each URI is what lets the shadow player
        // prepare them.
        File movies = new File(app.getExternalFilesDir(null), "Movies");
        movies.mkdirs();
        String[] names = {"cat", "dog", "bird"};
        for (int i = 0; i < names.length; i++) {
            File file = new File(movies, names[i] + ".mp4");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[]{1, 2, 3});
            }
            Uri uri = Uri.fromFile(file);
            // The registration is keyed by the same data source that the player builds from this
            // URI, so its 60,000 ms length matches the duration given to the VideoItem.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo(60000, 0));
            // Ids start at 1, so cat, dog and bird are ids 1, 2 and 3 and sit at list indexes 0, 1
            // and 2.
            videos.add(new VideoItem(i + 1, uri.toString(), file.getPath(), names[i] + ".mp4", names[i], "mp4",
                    3, 60000, 640, 360, "video/mp4", 0, 0, "Movies", movies.getPath(), false));
        }
        player = PlayerService.getInstance(app);
    }

    @After
    public void tearDown() {
        player.release();
    }

    /** Opens the player on the list as the library does, and lets it prepare. */
    private VideoPlayActivity open(int index) {
        // The playlist and start index are set on the service before the activity is built, so the
        // activity opens on that video.
        player.setPlaylist(videos, index);
        VideoPlayActivity activity = Robolectric.buildActivity(VideoPlayActivity.class).setup().get();
        // Draining the main looper lets the prepare and start callbacks run, so the video is
        // already playing when open returns.
        idle();
        return activity;
    }

    static void idle() {
        // Runs only the main-looper tasks that are already due. Delayed tasks such as timers need
        // idleFor to move the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(View root, int id) {
        View view = root.findViewById(id);
        // performClick returns false when no click listener is set, so compound buttons are let
        // through, since their toggle still happens.
        assertTrue(view.performClick() || view instanceof android.widget.CompoundButton);
        idle();
    }

    /** The full-screen controls (the gesture cover beneath reuses some of their view ids). */
    static View controls(VideoPlayActivity activity) {
        // Walks up from the play button until reaching the direct child of the container, and
        // searches happen inside that child. This avoids matching the same ids in the gesture
        // cover. The play button must be a descendant of the container.
        View view = activity.findViewById(R.id.imageButton);
        while (view.getParent() != activity.findViewById(R.id.container)) {
            view = (View) view.getParent();
        }
        return view;
    }

    static String title(VideoPlayActivity activity) {
        return ((TextView) activity.findViewById(R.id.textView8)).getText().toString();
    }

    private static View dialog(VideoPlayActivity activity, String tag) {
        // The dialog fragment must already be added under this tag. Its decor view is returned so
        // that ids inside the dialog can be found.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, fragment);
        return ((DialogFragment) fragment).requireDialog().getWindow().getDecorView();
    }

    @Test
    public void playsMovesThroughThePlaylistAndTakesTheOptions() {
        VideoPlayActivity activity = open(0);
        assertTrue(player.isPlaying());
        assertEquals("cat", title(activity));

        click(controls(activity), R.id.imageButton);
        assertFalse(player.isPlaying());
        click(controls(activity), R.id.imageButton);
        assertTrue(player.isPlaying());

        // imageView7 advances from cat, at index 0, to dog, at index 1.
        click(controls(activity), R.id.imageView7);
        assertEquals(1, player.getCurrentIndex());
        assertEquals("dog", title(activity));
        // imageView5 steps back from 1 to 0, then wraps from 0 to the last index, 2.
        click(controls(activity), R.id.imageView5);
        click(controls(activity), R.id.imageView5);
        assertEquals("the default play mode loops the list", 2, player.getCurrentIndex());

        click(controls(activity), R.id.imageView9);
        View options = dialog(activity, "more");
        // These three options show up below as play mode 0, speed 1.5 and scale mode 2.
        click(options, R.id.rbOffTwo);
        click(options, R.id.rbOnePointFive);
        click(options, R.id.rbHour);
        assertEquals(0, player.getPlayMode());
        assertEquals(1.5f, player.getPlaybackSpeed(), 0.001);
        assertEquals(2, player.getScaleMode());
        // In play mode 0, next at the last index stays at 2 and shows the already_last toast
        // instead.
        click(controls(activity), R.id.imageView7);
        assertEquals(2, player.getCurrentIndex());
        assertEquals(app.getString(R.string.already_last), ShadowToast.getTextOfLatestToast());

        // The toast text is built from the sleep_timer_duration string with the argument 5.
        click(options, R.id.rbFiveSeconds);
        assertEquals(app.getString(R.string.sleep_timer_duration, 5), ShadowToast.getTextOfLatestToast());
        // Moving the main-looper clock forward five minutes lets the timer run out, which must
        // pause playback and finish the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertFalse(player.isPlaying());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playAfterStopPlaysOnFromWhereItStopped() {
        open(0);
        // The 20,000 ms position is set before the stop so the resume can be checked against it.
        // The upper bound of 21,000 allows for playback moving on a little after the resume.
        player.seekTo(20000);
        idle();
        player.stopPlayback();
        assertFalse(player.isPlaying());

        player.resume();
        idle();
        assertTrue(player.isPlaying());
        int position = player.getCurrentPosition();
        assertTrue("on from where it stopped: " + position, position >= 20000 && position < 21000);
    }

    @Test
    public void playlistDialogPlaysAndRemovesVideos() {
        VideoPlayActivity activity = open(0);
        click(controls(activity), R.id.imageView8);
        View playlist = dialog(activity, "playlist");
        androidx.recyclerview.widget.RecyclerView list = playlist.findViewById(R.id.headerRecyclerView);
        // The list gets a 1000 by 2000 size and a layout so the RecyclerView creates its rows, and
        // all three fit.
        list.measure(1000, 2000);
        list.layout(0, 0, 1000, 2000);
        assertEquals(3, list.getChildCount());
        // The button in the third row removes bird, so both the media list and the playlist drop
        // to two items.
        click(list.getChildAt(2), R.id.imageView);
        assertEquals(2, player.getMediaList().size());
        assertEquals(2, player.getPlaylist().size());
        // Row 1 is now dog, and tapping the row itself plays it.
        list.getChildAt(1).performClick();
        idle();
        assertEquals("dog", title(activity));
    }

    @Test
    public void abRepeatTurnsBackAtB() {
        VideoPlayActivity activity = open(0);
        click(controls(activity), R.id.imageView10);
        View ab = dialog(activity, "ABCycleDialog");
        android.widget.SeekBar bar = ab.findViewById(R.id.seekBar);
        // The seek bar is moved before each button press, so A is set at 10,000 and B at 20,000.
        bar.setProgress(10000);
        click(ab, R.id.button1);
        bar.setProgress(20000);
        click(ab, R.id.button2);
        PlayerManager cycle = PlayerManager.getInstance();
        assertTrue(cycle.isCycling());
        assertEquals(10000, cycle.getAPosition());
        assertEquals(20000, cycle.getBPosition());

        click(ab, R.id.imageView4);
        assertEquals("B holds the loop once the dialog is closed", 20000, cycle.getProgressValue());
        // Starting at 19,000 and advancing the clock two seconds takes playback past B, at 20,000.
        // It must then jump back, so a position from 10,000 up to just under 19,000 proves it
        // returned toward A instead of running on.
        player.seekTo(19000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        int position = player.getCurrentPosition();
        assertTrue("back at A: " + position, position >= 10000 && position < 19000);

        // The dialog is opened again, and its clear button must stop the loop and show the cleared
        // toast.
        click(controls(activity), R.id.imageView10);
        click(dialog(activity, "ABCycleDialog"), R.id.imageView6);
        assertFalse(cycle.isCycling());
        assertEquals(app.getString(R.string.video_cycle_cleared), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void abRepeatDialogInLandscapeLeavesRoomForItsSeekBar() {
        // The landscape qualifier is set before the activity is built, so the dialog inflates with
        // landscape resources. A seek bar of width zero would mean it was squeezed out.
        RuntimeEnvironment.setQualifiers("+land");
        VideoPlayActivity activity = open(0);
        click(controls(activity), R.id.imageView10);
        View bar = dialog(activity, "ABCycleDialog").findViewById(R.id.seekBar);
        assertTrue("seek bar width: " + bar.getWidth(), bar.getWidth() > 0);
    }

    @Test
    public void playAsAudioHandsTheVideoToTheAudioServiceAndItsNotification() {
        // A real VideoPlaybackService binder is registered for its component, so the activity's
        // bindService connects to it and sets playbackService.
        VideoPlaybackService session = Robolectric.buildService(VideoPlaybackService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VideoPlaybackService.class),
                session.onBind(new Intent().putExtra("bind", true)));
        VideoPlayActivity activity = open(1);
        assertNotNull(activity.playbackService);

        click(controls(activity), R.id.imageView9);
        click(dialog(activity, "more"), R.id.option_background);
        assertTrue(activity.isFinishing());
        assertTrue(player.isAudioMode());
        // Other services may have been started first, so the queue is drained until an
        // AudioPlayService intent turns up.
        Intent started = shadowOf(app).getNextStartedService();
        while (started != null && !AudioPlayService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        assertNotNull(started);

        // The audio service is created with the exact intent the activity sent, and it must keep
        // the same player going in audio mode.
        Robolectric.buildService(AudioPlayService.class, started).create();
        idle();
        assertTrue("the video plays on as audio", player.isPlaying());
        NotificationManager manager = (NotificationManager) app.getSystemService(NotificationManager.class);
        // The notification is looked up by id 900001, and its title must be the playing video, dog
        // at index 1.
        Notification notification = shadowOf(manager).getNotification(900001);
        assertNotNull(notification);
        assertEquals("dog", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // The pause action is expected at index 1 of the notification's actions.
        Notification.Action pause = notification.actions[1];
        assertEquals(app.getString(R.string.video_pause), pause.title.toString());
        try {
            pause.actionIntent.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        idle();
        assertFalse(player.isPlaying());

        // setPackage makes the broadcast go only to this app. Exiting audio play must empty the
        // media list and remove the notification.
        app.sendBroadcast(new Intent("com.fenvaro.video.videoplayercore.MSG_EXIT_AUDIO_PLAY").setPackage(app.getPackageName()));
        idle();
        assertTrue(player.getMediaList().isEmpty());
        assertNull(shadowOf(manager).getNotification(900001));
    }

    @Test
    public void floatingWindowPlaysOnUntilItIsClosed() {
        // Overlay permission is granted first so that the floating-window option opens a window.
        ShadowSettings.setCanDrawOverlays(true);
        VideoPlayActivity activity = open(0);
        click(controls(activity), R.id.imageView11);
        assertTrue(activity.isFinishing());
        FloatingWindow window = player.getFloatingWindow();
        assertTrue(window.isWindowOpened());
        assertTrue(player.isFloatingMode());
        assertTrue(player.isPlaying());

        TextView close = null;
        // The close control is found by its text, since only the window's view tree is at hand. If
        // several views match, the last one wins.
        for (TextView view : texts(window)) {
            if (view.getText().toString().equals(app.getString(R.string.video_close))) {
                close = view;
            }
        }
        assertNotNull(close);
        close.performClick();
        idle();
        assertFalse(window.isWindowOpened());
        // Closing the window must fully stop the player, not just pause it.
        assertFalse(player.isStarted());
        assertFalse(player.isPlaying());
    }

    /**
     * A depth-first walk that collects every TextView. It descends only into ViewGroups, and it
     * does not look inside a TextView.
     */
    private static List<TextView> texts(View root) {
        List<TextView> found = new ArrayList<>();
        if (root instanceof TextView) {
            found.add((TextView) root);
        } else if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                found.addAll(texts(((android.view.ViewGroup) root).getChildAt(i)));
            }
        }
        return found;
    }

    @Test
    public void deletingThePlayingVideoRemovesItsFileAndPlaysTheNext() throws Exception {
        VideoPlayActivity activity = open(0);
        File cat = new File(videos.get(0).getPath());
        click(controls(activity), R.id.imageView9);
        click(dialog(activity, "more"), R.id.option_delete);
        // The most recent dialog is the delete confirmation opened by option_delete.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Polls up to 200 times, 20 ms apart (about 4 seconds), until a toast appears. The sleep
        // gives other threads time, and idle runs any work they post back.
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertFalse(cat.exists());
        assertEquals(app.getString(R.string.media_delete_succeed), ShadowToast.getTextOfLatestToast());
        // Deleting the playing video removes it from the list and moves on to dog.
        assertEquals(2, player.getMediaList().size());
        assertEquals("dog", title(activity));
    }
}
