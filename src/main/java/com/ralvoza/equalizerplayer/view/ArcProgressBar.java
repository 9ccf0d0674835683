/*
 * Draws a background and a thumb inside the largest centred square, rotating the thumb by an angle
 * taken from the 0..1000 value. A touch's angle around the centre is turned back into that value.
 * setValue clamps and redraws without notifying; only touches call the listener, with the value
 * divided by ten.
 */
package com.ralvoza.equalizerplayer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A rotary knob: a background and a thumb turned over a 270 degree arc. Its value runs from 0 to
 * 1000; a turn by touch tells the listener the new value in percent.
 */
public class ArcProgressBar extends View {
    /**
     * Value 0 points the thumb 135 degrees left of straight up, 500 straight up, and 1000 135
     * degrees right.
     */
    private static final float START_ANGLE = -135f;
    private static final float SWEEP = 270f;

    private Drawable background;
    private Drawable thumb;
    private int value;
    private OnPercentChangeListener listener;

    public interface OnPercentChangeListener {
        void onPercentChanged(int percent);
    }

    public ArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageResources(int backgroundRes, int thumbRes) {
        background = getContext().getDrawable(backgroundRes);
        thumb = getContext().getDrawable(thumbRes);
        invalidate();
    }

    public void setEnable(boolean enable) {
        setEnabled(enable);
        invalidate();
    }

    public void setValue(int value) {
        this.value = Math.max(0, Math.min(1000, value));
        invalidate();
    }

    public void setOnPercentChangeListener(OnPercentChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = Math.min(getWidth(), getHeight());
        int left = (getWidth() - size) / 2;
        int top = (getHeight() - size) / 2;
        if (background != null) {
            background.setBounds(left, top, left + size, top + size);
            background.draw(canvas);
        }
        if (thumb != null) {
            canvas.save();
            canvas.rotate(START_ANGLE + SWEEP * value / 1000f, getWidth() / 2f, getHeight() / 2f);
            thumb.setBounds(left, top, left + size, top + size);
            thumb.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled knob ignores the touch and leaves the event unconsumed.
            return false;
        }
        // The angle from straight up, clockwise, in -180..180.
        double angle = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY()));
        // A touch straight right gives 90 degrees and (90 + 135) / 270 * 1000 = 833. Touches in
        // the bottom gap clamp to 0 on the left and to 1000 on the right.
        setValue((int) Math.round((angle - START_ANGLE) / SWEEP * 1000));
        if (listener != null) {
            // Sent on every touch event, even when the value did not change; integer division
            // makes 833 report 83.
            listener.onPercentChanged(value / 10);
        }
        return true;
    }
}
