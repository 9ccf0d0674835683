/*
 * Builds one segment list from consecutive waveform samples and draws it with two paints: the glow
 * paint first, then the main paint, so the main line lies over its halo. The point buffer is kept
 * from frame to frame.
 */
package com.fenvaro.visualizerlib.eq;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * The waveform as a line drawn twice: first wide with the glow paint, then thin on top.
 */
public class DualLineVisualizer extends Renderer {

    private final Paint paint;
    private final Paint glowPaint;
    private final int color;
    private final int glowColor;
    private float[] points;

    public DualLineVisualizer(Paint paint, Paint glowPaint, boolean cycleColor) {
        super(cycleColor);
        this.paint = paint;
        this.glowPaint = glowPaint;
        color = paint.getColor();
        glowColor = glowPaint.getColor();
    }

    @Override
    protected void onRender(Canvas canvas, byte[] waveform, byte[] fft, Rect rect) {
        if (waveform == null || waveform.length < 2) {
            return;
        }
        // Each segment takes four floats, x0 y0 x1 y1. 1024 samples give 1023 segments and 4092
        // floats, and the array is reallocated only when the capture length changes.
        if (points == null || points.length != (waveform.length - 1) * 4) {
            points = new float[(waveform.length - 1) * 4];
        }
        float middle = rect.exactCenterY();
        float step = rect.width() / (float) (waveform.length - 1);
        for (int i = 0; i < waveform.length - 1; i++) {
            points[i * 4] = rect.left + i * step;
            // sample maps a byte of 0 to -1, at the rect's top edge, and 128 to the middle line.
            // 255 lands just short of the bottom.
            points[i * 4 + 1] = middle + sample(waveform, i) * rect.height() / 2f;
            points[i * 4 + 2] = rect.left + (i + 1) * step;
            points[i * 4 + 3] = middle + sample(waveform, i + 1) * rect.height() / 2f;
        }
        glowPaint.setColor(cycled(glowColor));
        paint.setColor(cycled(color));
        canvas.drawLines(points, glowPaint);
        canvas.drawLines(points, paint);
    }
}
