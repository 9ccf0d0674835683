/*
 * Reads the FFT array as interleaved real and imaginary bytes. It draws one vertical line per bar,
 * using the first point of each group of divisions points.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.ralvoza.equalizerplayer.visualizer.VisualizerView;

/** Spectrum bars, one per group of FFT points, growing from the bottom (or from the top). */
public class VisualizerRenderer extends VisualizerView.Renderer {
    protected final int divisions;
    protected final Paint paint;
    protected final boolean top;

    public VisualizerRenderer(int divisions, Paint paint, boolean top) {
        // Clamped to 1, so working out the bar count never divides by zero.
        this.divisions = Math.max(1, divisions);
        this.paint = paint;
        this.top = top;
    }

    /** The loudness in decibels of FFT point i (0 for the first), about 0..80. */
    protected static float magnitude(byte[] fft, int i) {
        int re = fft[2 * i];
        int im = fft[2 * i + 1];
        // The +1 keeps the log defined when both parts are 0. For example, re 3 and im 4 give 9 +
        // 16 + 1 = 26, about 14.1 dB.
        return (float) (10 * Math.log10(re * re + im * im + 1));
    }

    @Override
    public void render(Canvas canvas, byte[] waveform, byte[] fft, Rect rect) {
        // For example, 1024 bytes hold 512 points; with divisions 4 that makes 128 bars, and bar i
        // reads point 4i.
        int points = fft.length / 2 / divisions;
        for (int i = 0; i < points; i++) {
            float x = rect.width() * i / (float) points;
            // Scaled so that 80 dB fills the rect: 14.1 dB in a 200 px rect gives a bar of about
            // 35 px.
            float h = magnitude(fft, i * divisions) * rect.height() / 80f;
            canvas.drawLine(x, top ? 0 : rect.height(), x, top ? h : rect.height() - h, paint);
        }
    }
}
