/*
 * Launches EqVisualizerActivity with RECORD_AUDIO granted. The start index is set to just past the
 * config's visualizerTypes entries. To draw one frame, the test feeds a synthetic FFT capture to
 * the shown VisualizerView and renders it into a bitmap. Which renderer drew is judged by which
 * pixel rows are non-transparent. NATIVE graphics mode makes drawing actually rasterize, so the
 * pixel checks have something to read. The next button swaps the child in the container; after
 * four presses it holds a VisualizerController and no VisualizerView. The second test shows the
 * activity finishing when the permission is missing.
 */
package com.fenvaro.visualizerlib.eq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.fenvaro.visualizerlib.core.VisualizerConfig;
import com.fenvaro.visualizerlib.listener.VisualizerController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import cn.voilet.musicplaypro.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EqVisualizerActivityTest {

    /**
     * Returns the first direct child of the given type, or null when none matches.
     */
    private static <T> T childOf(ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (type.isInstance(group.getChildAt(i))) {
                return type.cast(group.getChildAt(i));
            }
        }
        return null;
    }

    /**
     * Feeds a spectrum whose every bin is at about 60 % of full scale and draws one frame.
     */
    private static Bitmap drawFrame(VisualizerView view) {
        // In the platform Visualizer FFT layout, bytes 0 and 1 stay 0 here. Every later pair is
        // real 40 and imaginary 0, so all bins from 1 to 511 get the same magnitude.
        byte[] fft = new byte[1024];
        for (int i = 2; i < fft.length; i += 2) {
            fft[i] = 40;
        }
        // The capture is passed with no Visualizer object and a 44100 sampling rate.
        view.onFftDataCapture(null, fft, 44100);
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static boolean litRow(Bitmap bitmap, int y) {
        for (int x = 0; x < bitmap.getWidth(); x++) {
            // Shifting by 24 isolates the alpha byte, so any pixel that is not fully transparent
            // lights the row.
            if (bitmap.getPixel(x, y) >>> 24 != 0) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void canvasRenderersSwitchAndDrawTheCapturedSpectrum() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        int firstCanvasIndex = VisualizerConfig.getInstance().visualizerTypes.length;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EqVisualizerActivity.class)
                .putExtra("eq_visualizer_index", firstCanvasIndex);
        EqVisualizerActivity activity = Robolectric.buildActivity(EqVisualizerActivity.class, intent).setup().get();
        ViewGroup container = activity.findViewById(R.id.visualizerContainer);

        VisualizerView view = childOf(container, VisualizerView.class);
        Bitmap bars = drawFrame(view);
        // A row two pixels above the bottom edge is used as the bottom row for both renderers.
        int bottom = view.getHeight() - 2;
        assertTrue("bars rise from the bottom", litRow(bars, bottom));
        // With every bin at the same level, the bars reach neither the top nor row 2.
        assertEquals(false, litRow(bars, 2));

        activity.findViewById(R.id.nextButton).performClick();
        // The click replaces the child, so the new VisualizerView is fetched again before drawing.
        Bitmap colorBars = drawFrame(childOf(container, VisualizerView.class));
        assertTrue("colour bars stand on the middle line", litRow(colorBars, view.getHeight() / 2));
        // Heights come from the first view, which assumes the second renderer has the same size.
        assertEquals(false, litRow(colorBars, bottom));

        View next = activity.findViewById(R.id.nextButton);
        next.performClick();
        next.performClick();
        next.performClick();
        // Three more presses reach an entry that is a controller view rather than a
        // VisualizerView.
        assertEquals(null, childOf(container, VisualizerView.class));
        assertNotEquals(null, childOf(container, VisualizerController.class));
    }

    @Test
    public void withoutRecordAudioTheScreenCloses() {
        // No permission is granted in this test.
        EqVisualizerActivity activity = Robolectric.buildActivity(EqVisualizerActivity.class).setup().get();

        assertTrue(activity.isFinishing());
        // The screen finishes before its content is set, so the container is never inflated.
        assertEquals(null, activity.findViewById(R.id.visualizerContainer));
    }
}
