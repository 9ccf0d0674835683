/*
 * Draws each sampled FFT bin as a vertical line centred on the rect's middle, with half its length
 * above and half below. The hue steps evenly round the wheel from left to right.
 */
package com.fenvaro.visualizerlib.eq;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Spectrum bars mirrored about the middle line, each bar in its own colour round the wheel from
 * the paint's colour.
 */
public class ColorBarVisualizer extends Renderer {

    private final Paint paint;
    private final int divisions;
    private final int color;

    public ColorBarVisualizer(Paint paint, int divisions, boolean cycleColor) {
        super(cycleColor);
        this.paint = paint;
        this.divisions = Math.max(1, divisions);
        color = paint.getColor();
    }

    @Override
    protected void onRender(Canvas canvas, byte[] waveform, byte[] fft, Rect rect) {
        if (fft == null) {
            return;
        }
        int bins = fft.length / 2;
        int bars = Math.max(1, bins / divisions);
        float middle = rect.exactCenterY();
        // With a 1024-byte capture and divisions 32 there are 512 bins and 16 bars, sampling bins
        // 1, 33 and so on up to 481. At 513 the loop ends.
        for (int i = 0, k = 1; k < bins; i++, k += divisions) {
            float x = rect.left + rect.width() * (i + 0.5f) / bars;
            float half = rect.height() / 2f * decibels(fft, k) / MAX_DB;
            // Bars sit 360 / bars degrees apart, 22.5 degrees for 16 bars, and the whole set then
            // turns by the frame's shift.
            paint.setColor(cycled(shifted(color, 360f * i / bars)));
            canvas.drawLine(x, middle - half, x, middle + half, paint);
        }
    }
}
