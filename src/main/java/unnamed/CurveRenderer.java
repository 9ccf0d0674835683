/*
 * Renderer that draws the waveform as connected line segments across the rect. It picks the flash
 * paint when the average loudness passes a threshold.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.ralvoza.equalizerplayer.visualizer.VisualizerView;

/** The waveform as a line across the view; loud moments draw it with the flash paint. */
public class CurveRenderer extends VisualizerView.Renderer {
    private final Paint paint;
    private final Paint flashPaint;
    private final boolean cycleColor;

    public CurveRenderer(Paint paint, Paint flashPaint, boolean cycleColor) {
        this.paint = paint;
        this.flashPaint = flashPaint;
        this.cycleColor = cycleColor;
    }

    @Override
    public void render(Canvas canvas, byte[] waveform, byte[] fft, Rect rect) {
        float amplitude = 0;
        for (byte b : waveform) {
            // Adding 128 and casting back to byte turns the unsigned 8-bit sample into a signed
            // value around zero. For example, stored -128, which is unsigned 128, becomes 0.
            amplitude += Math.abs((byte) (b + 128));
        }
        // A mean absolute sample above 80 selects the flash paint. An empty array gives 0/0 = NaN,
        // which fails the test, and the loop then draws nothing.
        Paint line = amplitude / waveform.length > 80 ? flashPaint : paint;
        for (int i = 0; i < waveform.length - 1; i++) {
            float x1 = rect.width() * i / (float) (waveform.length - 1);
            float x2 = rect.width() * (i + 1) / (float) (waveform.length - 1);
            // Maps a centered sample of -128..127 onto the height. With height 200, a sample of 64
            // gives 100 + 64 * 100 / 128 = 150.
            float y1 = rect.height() / 2f + ((byte) (waveform[i] + 128)) * (rect.height() / 2f) / 128f;
            float y2 = rect.height() / 2f + ((byte) (waveform[i + 1] + 128)) * (rect.height() / 2f) / 128f;
            canvas.drawLine(x1, y1, x2, y2, line);
        }
    }
}
