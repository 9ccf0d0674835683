/*
 * Traces the waveform as one Path. Each sample is a point spread evenly across the width, and each
 * quadratic segment ends at the midpoint between neighbouring samples, which rounds the corners.
 * Positive samples sit below the middle line, because canvas y grows downward.
 */
package com.fenvaro.visualizerlib.eq;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

/**
 * The waveform as one smooth curve through its samples.
 */
public class CurveVisualizer extends Renderer {

    private final Paint paint;
    private final int color;
    private final Path path = new Path();

    public CurveVisualizer(Paint paint, boolean cycleColor) {
        super(cycleColor);
        this.paint = paint;
        paint.setStyle(Paint.Style.STROKE);
        color = paint.getColor();
    }

    @Override
    protected void onRender(Canvas canvas, byte[] waveform, byte[] fft, Rect rect) {
        // At least two samples are needed for step to be finite and for the curve to have any
        // length.
        if (waveform == null || waveform.length < 2) {
            return;
        }
        paint.setColor(cycled(color));
        float middle = rect.exactCenterY();
        float step = rect.width() / (float) (waveform.length - 1);
        path.reset();
        float lastX = rect.left;
        float lastY = middle + sample(waveform, 0) * rect.height() / 2f;
        path.moveTo(lastX, lastY);
        for (int i = 1; i < waveform.length; i++) {
            float x = rect.left + i * step;
            float y = middle + sample(waveform, i) * rect.height() / 2f;
            // The previous sample is the control point and the midpoint is the end, so the curve
            // passes near each sample rather than through it and stays smooth.
            path.quadTo(lastX, lastY, (lastX + x) / 2f, (lastY + y) / 2f);
            lastX = x;
            lastY = y;
        }
        // Joins the last midpoint to the final sample.
        path.lineTo(lastX, lastY);
        canvas.drawPath(path, paint);
    }
}
