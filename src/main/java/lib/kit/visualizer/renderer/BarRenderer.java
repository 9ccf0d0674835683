/*
 * Draws a fixed 32 bars across the width, each showing one FFT bin picked evenly from the
 * spectrum. A bar's height comes from that bin's magnitude and the inherited sensitivity, capped
 * at the view height.
 */
package lib.kit.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Vertical bars, one per group of FFT bins, rising from the bottom edge.
 */
public class BarRenderer extends VisualizerRenderer {
    private static final int BARS = 32;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarRenderer() {
        paint.setColor(0xCC2EC4B6);
    }

    @Override
    public void render(Canvas canvas, byte[] fft, int width, int height) {
        if (fft == null || fft.length < 4) return;
        int bins = fft.length / 2;
        float barWidth = width / (float) BARS;
        for (int i = 0; i < BARS; i++) {
            // Bins are picked evenly from 1 upward, leaving out the pair at indexes 0 and 1; with
            // 1024 bytes, bins is 512, and the bars sample bins 1 to 496 (1 + 31 × 511 / 32).
            int bin = 1 + i * (bins - 1) / BARS;
            float magnitude = (float) Math.hypot(fft[2 * bin], fft[2 * bin + 1]);
            // Example: a magnitude of 64 at height 200 and sensitivity 1 gives 64 / 128 × 200 =
            // 100 px; larger results are capped at the full height.
            float barHeight = Math.min(height, magnitude / 128f * height * sensitivity);
            // Each bar is inset 1 px on both sides, leaving a 2 px gap between neighbours.
            canvas.drawRect(i * barWidth + 1, height - barHeight, (i + 1) * barWidth - 1, height, paint);
        }
    }
}
