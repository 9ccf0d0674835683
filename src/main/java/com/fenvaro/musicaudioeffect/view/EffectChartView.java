package com.fenvaro.musicaudioeffect.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.voilet.musicplaypro.R;

/**
 * The equalizer's response as a smooth curve: one point per band, addressed from 1, between two
 * fixed end points at the middle. Values run 0 (bottom) to 100 (top).
 */
public class EffectChartView extends View {

    private int[] values = {50, 50};
    private final Paint curvePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint axisPaint = new Paint();
    private final Path path = new Path();

    public EffectChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        curvePaint.setStyle(Paint.Style.STROKE);
        curvePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        curvePaint.setColor(ContextCompat.getColor(context, R.color.colorActive));
        axisPaint.setColor(ContextCompat.getColor(context, R.color.colorInactive));
    }

    public void setPointNum(int count) {
        values = new int[count + 2];
        java.util.Arrays.fill(values, 50);
        invalidate();
    }

    public void setPointValue(int index, int value) {
        if (index > 0 && index < values.length - 1) {
            values[index] = Math.max(0, Math.min(100, value));
            invalidate();
        }
    }

    /**
     * The ten-band editor's name for setPointValue.
     */
    public void updatePoint(int index, int value) {
        setPointValue(index, value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float middle = getHeight() / 2f;
        canvas.drawLine(0, middle, getWidth(), middle, axisPaint);
        float step = getWidth() / (float) (values.length - 1);
        path.reset();
        float lastX = 0;
        float lastY = yOf(values[0]);
        path.moveTo(lastX, lastY);
        for (int i = 1; i < values.length; i++) {
            float x = i * step;
            float y = yOf(values[i]);
            float controlX = (lastX + x) / 2f;
            path.cubicTo(controlX, lastY, controlX, y, x, y);
            lastX = x;
            lastY = y;
        }
        canvas.drawPath(path, curvePaint);
    }

    private float yOf(int value) {
        return getHeight() * (100 - value) / 100f;
    }
}
