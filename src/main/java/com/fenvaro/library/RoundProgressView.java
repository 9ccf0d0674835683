/*
 * Draws a full grey track circle with an accent arc over it, both with a 2dp stroke. setProgress
 * stores the fraction and requests a redraw, and onDraw turns that fraction into a sweep angle.
 */
package com.fenvaro.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.voilet.musicplaypro.R;

/**
 * A ring around the play button whose arc shows position out of duration.
 */
public class RoundProgressView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float fraction;

    public RoundProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 2 * context.getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(context.getResources().getColor(R.color.gray_dark));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setColor(context.getResources().getColor(R.color.colorAccent));
    }

    public void setProgress(int position, int duration) {
        // The fraction is clamped to the range 0 to 1, and it is 0 when the duration is not
        // positive. For example, position 30 of 120 gives 0.25, a 90-degree sweep.
        fraction = duration > 0 ? Math.min(1f, Math.max(0, position) / (float) duration) : 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = trackPaint.getStrokeWidth();
        // The oval is inset by one stroke width so the stroke, which is centred on the oval's
        // edge, is not clipped at the view bounds.
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(bounds, trackPaint);
        // A start angle of -90 begins the arc at twelve o'clock, and a positive sweep runs
        // clockwise.
        canvas.drawArc(bounds, -90, 360 * fraction, false, arcPaint);
    }
}
