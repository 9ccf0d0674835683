/*
 * Checks that dragging the pitch and tempo bars of TempoFragment changes the playback parameters
 * of the playing AudioPlayer and stores them in TempoSettings. ParamsMediaPlayer replaces
 * Robolectric's media player shadow so that the last PlaybackParams set can be read back. The
 * listener given to newInstance forwards each change to AudioPlayerManager, and the assertions
 * read the result from the shadow of the player's MediaPlayer. Reloading TempoSettings after
 * overwriting its speed shows that the values were saved.
 */
package com.fenvaro.musicbase.tempo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import audio.player.AudioPlayer;
import audio.player.AudioPlayerManager;
import cn.voilet.musicplaypro.R;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TempoFragmentTest.ParamsMediaPlayer.class)
public class TempoFragmentTest {

    /** A media player that keeps the playback parameters it is given. */
    @Implements(MediaPlayer.class)
    public static class ParamsMediaPlayer extends ShadowMediaPlayer {
        /**
         * Starts as default parameters and is replaced whole on each set, so the getter returns
         * exactly the object last passed in.
         */
        private PlaybackParams params = new PlaybackParams();

        @Implementation
        protected PlaybackParams getPlaybackParams() {
            return params;
        }

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            this.params = params;
        }
    }

    /**
     * Works out where on screen a progress value lies and taps there with down, move and up events
     * at a height of 10 pixels.
     */
    public static void dragTo(TempoSeekBar bar, int progress) {
        // The track is the view width minus a 15 dp inset on each side, rounded to whole pixels;
        // at density 1 and width 300 the inset is 15 and the track 270.
        float track = bar.getWidth() - 2 * (int) (15 * bar.getResources().getDisplayMetrics().density + 0.5f);
        // x is the left inset plus the track share for progress over max; with width 300, track
        // 270 and max 10, progress 7 gives 15 + 189 = 204.
        float x = (bar.getWidth() - track) / 2 + track * progress / bar.getMax();
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, 10, 0));
    }

    @Test
    public void draggingTheBarsChangesThePlayingSpeedAndPitchAndSavesThem() {
        Context context = RuntimeEnvironment.getApplication();
        Uri song = Uri.parse("file:///music/song.mp3");
        // Registers the URI with a 60 000 ms duration so the shadow player can load it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, song), new ShadowMediaPlayer.MediaInfo(60000, 0));
        AudioPlayer player = new AudioPlayer(1f, 1f);
        player.loadSource(context, song);
        // Drains the main looper before start so that work posted by loadSource has run.
        shadowOf(Looper.getMainLooper()).idle();
        player.start();

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TempoFragment fragment = TempoFragment.newInstance(new TempoFragment.TempoChangeListener() {
            @Override
            public void onSpeedChanged(float speed) {
                AudioPlayerManager.getInstance().setSpeed(speed);
            }

            @Override
            public void onPitchChanged(float pitch) {
                AudioPlayerManager.getInstance().setPitch(pitch);
            }
        });
        fragment.show(activity.getSupportFragmentManager(), "TempoDialogFragment");
        shadowOf(Looper.getMainLooper()).idle();
        View panel = fragment.getView();

        // Pitch step 7 and tempo step 3 are asserted below as pitch 0.8 and speed 1.2.
        dragTo(panel.findViewById(R.id.pitch_seek_bar), 7);
        dragTo(panel.findViewById(R.id.tempo_seek_bar), 3);

        ParamsMediaPlayer shadow = Shadow.extract(player.getMediaPlayer());
        // Both values are floats derived from bar steps, so they are compared with a 0.001
        // tolerance.
        assertEquals(1.2f, shadow.getPlaybackParams().getSpeed(), 0.001f);
        assertEquals(0.8f, shadow.getPlaybackParams().getPitch(), 0.001f);
        assertEquals("Speed : 1.2X", ((TextView) panel.findViewById(R.id.tempo_title)).getText().toString());
        // The in-memory speed is reset first, so reading 1.2 back after load proves it came from
        // saved settings.
        TempoSettings.getInstance().speed = 1f;
        TempoSettings.getInstance().load(context);
        assertEquals(1.2f, TempoSettings.getInstance().speed, 0.001f);
        assertEquals(0.8f, TempoSettings.getInstance().pitch, 0.001f);
    }
}
