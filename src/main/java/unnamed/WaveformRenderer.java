/*
 * Draws an FFT frame as spokes: one line per sampled point, starting on a circle whose radius is a
 * quarter of the shorter side and running outward by that point's magnitude. The constructor
 * clamps divisions to at least 1, so the bar count below never divides by zero.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.ralvoza.equalizerplayer.visualizer.VisualizerView;

/** Spectrum bars standing out round a circle, one per group of FFT points. */
public class WaveformRenderer extends VisualizerView.Renderer {
    private final Paint paint;
    private final int divisions;
    private final boolean cycleColor;

    public WaveformRenderer(Paint paint, int divisions, boolean cycleColor) {
        this.paint = paint;
        this.divisions = Math.max(1, divisions);
        this.cycleColor = cycleColor;
    }

    @Override
    public void render(Canvas canvas, byte[] waveform, byte[] fft, Rect rect) {
        float cx = rect.centerX();
        float cy = rect.centerY();
        float base = Math.min(rect.width(), rect.height()) / 4f;
        // Example: a 1024-byte fft with divisions 4 gives 128 bars, 2.8125 degrees apart; fewer
        // than 2*divisions bytes gives no bars at all.
        int points = fft.length / 2 / divisions;
        for (int i = 0; i < points; i++) {
            double angle = 2 * Math.PI * i / points;
            float length = VisualizerRenderer.magnitude(fft, i * divisions) * base / 80f;
            canvas.drawLine(cx + (float) (base * Math.cos(angle)), cy + (float) (base * Math.sin(angle)),
                    cx + (float) ((base + length) * Math.cos(angle)), cy + (float) ((base + length) * Math.sin(angle)), paint);
        }
    }
}
