/*
 * Draws one vertical line for each group of FFT bins, its height taken from the loudness in dB of
 * the group's first bin and scaled so that MAX_DB fills the rect. All bars share the paint's
 * colour, turned by the frame's hue shift.
 */
package com.fenvaro.visualizerlib.eq;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Spectrum bars rising from the bottom, one for every `divisions` FFT bins.
 */
public class BarVisualizer extends Renderer {

    private final int divisions;
    private final Paint paint;
    private final int color;

    public BarVisualizer(int divisions, Paint paint, boolean cycleColor) {
        super(cycleColor);
        this.divisions = Math.max(1, divisions);
        this.paint = paint;
        color = paint.getColor();
    }

    @Override
    protected void onRender(Canvas canvas, byte[] waveform, byte[] fft, Rect rect) {
        if (fft == null) {
            return;
        }
        paint.setColor(cycled(color));
        // A 1024-byte capture holds 512 bins. With divisions 3 the loop samples bins 1, 4, 7 and
        // so on.
        int bins = fft.length / 2;
        int bars = Math.max(1, bins / divisions);
        for (int i = 0, k = 1; k < bins; i++, k += divisions) {
            float x = rect.left + rect.width() * (i + 0.5f) / bars;
            // A bin at 45 dB reaches the top of rect, and one at 22.5 dB reaches half way.
            float height = rect.height() * decibels(fft, k) / MAX_DB;
            canvas.drawLine(x, rect.bottom, x, rect.bottom - height, paint);
        }
    }
}
