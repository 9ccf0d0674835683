package com.fenvaro.marquee;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The edge light: a border of the config's colours that turns round the screen while running.
 */
public class MarqueeSweepGradientView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private final RectF rect = new RectF();
    private ValueAnimator animator;
    private float angle;

    public MarqueeSweepGradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        setVisibility(GONE);
    }

    public void setRunning(boolean running) {
        if (running && animator == null) {
            animator = ValueAnimator.ofFloat(0, 360);
            animator.setDuration(3000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(a -> {
                angle = (float) a.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else if (!running && animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setRunning(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        MarqueeConfig config = MarqueeConfig.get();
        int[] colors = {config.colors[0], config.colors[1], config.colors[2], config.colors[0]};
        SweepGradient gradient = new SweepGradient(getWidth() / 2f, getHeight() / 2f, colors, null);
        matrix.setRotate(angle, getWidth() / 2f, getHeight() / 2f);
        gradient.setLocalMatrix(matrix);
        paint.setShader(gradient);
        float inset = paint.getStrokeWidth() / 2;
        rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        float corner = config.cornerEnabled ? 24 * getResources().getDisplayMetrics().density : 0;
        canvas.drawRoundRect(rect, corner, corner, paint);
    }
}
