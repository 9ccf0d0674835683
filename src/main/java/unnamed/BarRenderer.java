/*
 * Draws one frame per render call from the waveform bytes, joining consecutive samples with lines
 * placed in polar form around the rect's centre.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.ralvoza.equalizerplayer.visualizer.VisualizerView;

/** The waveform drawn round a circle in the middle; with cycleColor its colour turns slowly. */
public class BarRenderer extends VisualizerView.Renderer {
    private final Paint paint;
    private final boolean cycleColor;
    private float hue;

    public BarRenderer(Paint paint, boolean cycleColor) {
        this.paint = paint;
        this.cycleColor = cycleColor;
    }

    @Override
    public void render(Canvas canvas, byte[] waveform, byte[] fft, Rect rect) {
        if (cycleColor) {
            // The hue steps one degree per frame and wraps at 360, so a full turn of colour takes
            // 360 frames.
            hue = (hue + 1) % 360;
            paint.setColor(android.graphics.Color.HSVToColor(new float[]{hue, 1f, 1f}));
        }
        float cx = rect.centerX();
        float cy = rect.centerY();
        // The base radius is a quarter of the shorter side: 200 for an 800 by 1000 rect.
        float base = Math.min(rect.width(), rect.height()) / 4f;
        for (int i = 0; i < waveform.length - 1; i++) {
            // Sample i sits at angle 2πi/n. The loop ends at the last pair, so the final sample is
            // not joined back to the first.
            double a1 = 2 * Math.PI * i / waveform.length;
            double a2 = 2 * Math.PI * (i + 1) / waveform.length;
            // Each sample is shifted by 128 and cast back to a signed byte, then scaled so the
            // radius runs from 0 to about twice base. With base 200, a cast value of 0 draws at
            // 200.
            float r1 = base + ((byte) (waveform[i] + 128)) * base / 128f;
            float r2 = base + ((byte) (waveform[i + 1] + 128)) * base / 128f;
            canvas.drawLine(cx + (float) (r1 * Math.cos(a1)), cy + (float) (r1 * Math.sin(a1)),
                    cx + (float) (r2 * Math.cos(a2)), cy + (float) (r2 * Math.sin(a2)), paint);
        }
    }
}
