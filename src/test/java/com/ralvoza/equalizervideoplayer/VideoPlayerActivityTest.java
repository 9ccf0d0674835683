/*
 * Runs the video player activity on one fake 120-second clip and checks playback controls,
 * gestures, scaling, locking, rotation and saving an equalizer preset. setUp registers the clip
 * with ShadowMediaPlayer and resets static state on VideoLibraryActivity and VideoPlayerActivity.
 * It then starts the activity and fires the surface callbacks by hand. drag and editText are
 * helpers for gestures and for finding a dialog's text field. Every test assumes setUp has left
 * the video playing.
 */
package com.ralvoza.equalizervideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;


import cn.voilet.musicplaypro.R;

import com.ralvoza.equalizerplayer.view.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import unnamed.PresetDao;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {
    private static final String PATH = "/sdcard/Movies/alps.mp4";
    private VideoPlayerActivity activity;
    private VideoView videoView;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // MediaInfo gives a duration of 120000 ms, shown as "02:00", and a preparation delay of 0,
        // so preparing finishes as soon as the looper runs. Without this entry the shadow player
        // has no data for the path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(PATH)), new ShadowMediaPlayer.MediaInfo(120000, 0));
        // Static fields survive between tests in the same process; clearing the list and the
        // paused flag keeps one test's state from leaking into the next.
        VideoLibraryActivity.videoList = null;
        VideoPlayerActivity.isPaused = false;
        Intent intent = new Intent(context, VideoPlayerActivity.class).putExtra("videoPath", PATH).putExtra("fileName", "Alps");
        activity = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        videoView = activity.findViewById(R.id.vv);
        // The fake surface holder never reports a surface on its own, so each registered callback
        // is told the surface exists. The idle then runs whatever was posted to the main looper,
        // and the playing checks depend on both steps.
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(videoView)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends a whole gesture straight to the activity: a down at the start, ten moves 10 ms apart
     * that each cover a tenth of the distance, then an up at 120 ms. For a drag from 0.8 to 0.3 of
     * the height, each move goes up by 0.05 of the height.
     */
    private void drag(float fromX, float fromY, float toX, float toY) {
        long down = SystemClock.uptimeMillis();
        activity.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int step = 1; step <= 10; step++) {
            activity.onTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * step / 10, fromY + (toY - fromY) * step / 10, 0));
        }
        activity.onTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /**
     * Depth-first search that returns the first EditText under view, or null if there is none; the
     * save dialog's name field is found this way without needing its id.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void playsAndAnswersTapsAndDrags() {
        assertTrue(videoView.isPlaying());
        assertEquals("02:00", ((TextView) activity.findViewById(R.id.duration)).getText().toString());
        assertEquals("Alps", ((TextView) activity.findViewById(R.id.mediacontroller_file_name)).getText().toString());

        // button3 toggles pause. Pausing is expected to show ad_layout, and a second click must
        // resume playback.
        activity.findViewById(R.id.button3).performClick();
        assertFalse(videoView.isPlaying());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_layout).getVisibility());
        activity.findViewById(R.id.button3).performClick();
        assertTrue(videoView.isPlaying());

        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Volume is set low first, so the check after the drag can only pass if the drag raised
        // it.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();
        // An upward drag on the right quarter of the screen is expected to raise the music stream
        // volume.
        drag(width * 0.75f, height * 0.8f, width * 0.75f, height * 0.3f);
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 2);

        // A horizontal drag from 10% to 60% of the width must seek at least 40000 ms into the
        // 120000 ms clip. The idle lets the posted seek land before the position is read.
        drag(width * 0.1f, height * 0.5f, width * 0.6f, height * 0.5f);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(videoView.getCurrentPosition() >= 40000);

        View controls = activity.findViewById(R.id.video_control_layout);
        // After four idle seconds the controls must have hidden themselves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.GONE, controls.getVisibility());
        long down = SystemClock.uptimeMillis();
        activity.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0));
        activity.onTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        // A single tap is only confirmed once the double-tap timeout has passed, so the looper is
        // moved just past it before the controls are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 10));
        assertEquals(View.VISIBLE, controls.getVisibility());
    }

    @Test
    public void scalesLocksAndRotates() {
        // button1 cycles the scale mode and announces each step in a toast: first "Stretch", then
        // "Original size".
        activity.findViewById(R.id.button1).performClick();
        assertEquals("Stretch", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.button1).performClick();
        assertEquals("Original size", ShadowToast.getTextOfLatestToast());

        // While locked, the seek bar is disabled and back does not close the activity; unlocking
        // enables the seek bar again.
        activity.findViewById(R.id.lock_btn).performClick();
        assertFalse(activity.findViewById(R.id.seekbar).isEnabled());
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.lock_btn).performClick();
        assertTrue(activity.findViewById(R.id.seekbar).isEnabled());

        // The position is set and idled before rotating, so the check shows that the rotate button
        // keeps playback at 30000 ms.
        videoView.seekTo(30000);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.rotate_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30000, videoView.getCurrentPosition());

        // With the lock released, back now finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savesTheBandsAsAPresetInTheDatabase() {
        activity.findViewById(R.id.effect_button).performClick();
        View panel = activity.findViewById(R.id.sound_effect_layout);
        assertEquals(View.VISIBLE, panel.getVisibility());
        ((SeekBar) panel.findViewById(R.id.bar1)).setProgress(500);
        TextView preset = panel.findViewById(R.id.preset);
        assertEquals("User", preset.getText().toString());

        // Tapping the preset label opens a popup window; its save_user entry leads to an
        // AlertDialog that asks for a name.
        preset.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.save_user).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = editText(dialog.getWindow().getDecorView());
        name.setText("Concert");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Concert", preset.getText().toString());
        assertEquals("Concert", new PresetDao(activity).getAll().get(0).getName());
        // Progress 500 on bar1 is expected to be stored as a band value of -1000, so the saved
        // preset carries the moved band as well as its name.
        assertEquals(-1000, new PresetDao(activity).getAll().get(0).getBand1());

        preset.performClick();
        // Reopening the preset popup must list exactly the one saved preset.
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.preset_list);
        assertEquals(1, list.getAdapter().getCount());
    }
}
