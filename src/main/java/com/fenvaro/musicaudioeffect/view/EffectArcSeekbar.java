package com.fenvaro.musicaudioeffect.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.voilet.musicplaypro.R;

/**
 * A knob: progress 0..1000 along a 270 degree arc that opens at the bottom. Dragging round the
 * arc sets it; lifting the finger ends the tracking.
 */
public class EffectArcSeekbar extends View {

    public interface OnProgressChangedListener {
        void onProgressChanged(int progress, boolean fromUser);

        /**
         * Called when a drag ends. The five-band editor takes it as onTrackingStopped.
         */
        default void onStopTracking(EffectArcSeekbar seekBar) {
            onTrackingStopped(seekBar);
        }

        default void onTrackingStopped(EffectArcSeekbar seekBar) {
        }
    }

    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    private final int max = 1000;
    private int progress;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    private final int activeColor;
    private final int inactiveColor;
    private OnProgressChangedListener listener;
    private ValueAnimator animator;

    public EffectArcSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 6 * getResources().getDisplayMetrics().density;
        activeColor = ContextCompat.getColor(context, R.color.colorActive);
        inactiveColor = ContextCompat.getColor(context, R.color.colorInactive);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setColor(inactiveColor);
        progressPaint.set(trackPaint);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    public int getProgress() {
        return progress;
    }

    public int getMax() {
        return max;
    }

    /**
     * Animated over 300 ms when asked; either way the listener hears it as not from the user.
     */
    public void setProgress(int progress, boolean animate) {
        if (animator != null) {
            animator.cancel();
        }
        if (animate) {
            animator = ValueAnimator.ofInt(this.progress, progress);
            animator.setDuration(300);
            animator.addUpdateListener(animation -> setProgressInternal((int) animation.getAnimatedValue(), false));
            animator.start();
        } else {
            setProgressInternal(progress, false);
        }
    }

    private void setProgressInternal(int progress, boolean fromUser) {
        progress = Math.max(0, Math.min(max, progress));
        if (progress != this.progress) {
            this.progress = progress;
            if (listener != null) {
                listener.onProgressChanged(progress, fromUser);
            }
            invalidate();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = trackPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight()) - 2 * inset;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        arc.set(left, top, left + size, top + size);
        canvas.drawArc(arc, START_ANGLE, SWEEP_ANGLE, false, trackPaint);
        progressPaint.setColor(isEnabled() ? activeColor : inactiveColor);
        canvas.drawArc(arc, START_ANGLE, SWEEP_ANGLE * progress / max, false, progressPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (animator != null) {
                    animator.cancel();
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                setProgressInternal(progressAt(event.getX(), event.getY()), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (listener != null) {
                    listener.onStopTracking(this);
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * The progress at the angle of a point round the centre; the gap at the bottom holds the
     * nearer end.
     */
    private int progressAt(float x, float y) {
        double degrees = Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f));
        float fromStart = (float) ((degrees - START_ANGLE + 720) % 360);
        if (fromStart > SWEEP_ANGLE) {
            fromStart = fromStart > SWEEP_ANGLE + (360 - SWEEP_ANGLE) / 2 ? 0 : SWEEP_ANGLE;
        }
        return Math.round(max * fromStart / SWEEP_ANGLE);
    }
}
