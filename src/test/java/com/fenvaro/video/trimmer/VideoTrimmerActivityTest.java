/*
 * Tests of the video trimmer. The first fakes a 4000 ms video with one AVC track, opens
 * VideoTrimmerActivity with the intent the Builder makes, presses save and polls until the
 * activity finishes. It then checks the OK result, its MIME type, and that exactly one output file
 * holds all the sample bytes. The second checks that the position bar turns down a touch far from
 * its thumb.
 */
package com.fenvaro.video.trimmer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class VideoTrimmerActivityTest {

    @Test
    public void savingTrimsTheVideoIntoANewFileAndReturnsIt() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File video = new File(dir, "clip.mp4");
        // The file only has to exist; its track and duration come from the shadows, keyed by this
        // path.
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[64]);
        }
        DataSource source = DataSource.toDataSource(video.getPath());
        byte[] samples = new byte[4096];
        samples[0] = 7;
        // The shadow extractor will hand out this 4096-byte buffer as the track's samples.
        ShadowMediaExtractor.addTrack(source, MediaFormat.createVideoFormat("video/avc", 320, 240), samples);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");

        Intent intent = new VideoTrimmer.Builder(Robolectric.buildActivity(Activity.class).get(), video.getPath())
                .setSaveDir(new File(dir, "out").getPath()).setMaxTrimDuration(2).createIntent();
        ActivityController<VideoTrimmerActivity> controller =
                Robolectric.buildActivity(VideoTrimmerActivity.class, intent).setup();
        VideoTrimmerActivity activity = controller.get();

        assertTrue(shadowOf(activity).clickMenuItem(R.id.save));
        // Saving may finish away from the main thread, so the main looper is idled in 10 ms steps
        // for up to ten seconds of wall time until the activity finishes.
        long end = System.currentTimeMillis() + 10000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("video/mp4", result.getType());
        // the media scanner hands back the scanned file's uri (none under Robolectric)
        File[] trimmed = new File(dir, "out").listFiles();
        assertEquals(1, trimmed.length);
        // The single output file is as long as the sample buffer, 4096 bytes, so every sample was
        // written.
        assertEquals(samples.length, trimmed[0].length());
    }

    @Test
    public void aTapBesideThePositionBarsThumbIsIgnored() {
        VideoTrimmerActivity activity = Robolectric.buildActivity(VideoTrimmerActivity.class).setup().get();
        // Child 2 of the trimmer view is cast to RestrainedSeekBar, so this depends on the order
        // of its children.
        RestrainedSeekBar bar = (RestrainedSeekBar) activity.mVideoTrimmer.getChildAt(2);

        // A down at (10000, 10000) lies far from the thumb; false means the bar did not consume
        // the touch.
        assertFalse(bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10000, 10000, 0)));
    }
}
