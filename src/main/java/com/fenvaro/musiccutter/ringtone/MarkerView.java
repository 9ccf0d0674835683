/*
 * An image view used as a draggable, focusable marker that turns touch, D-pad and focus events
 * into MarkerListener callbacks. Touch positions are reported in raw screen x, so callers can
 * track a marker across parent scrolling. Holding a D-pad direction speeds up movement as key
 * repeats accumulate, and releasing any key resets the count.
 */
package com.fenvaro.musiccutter.ringtone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class MarkerView extends AppCompatImageView {
    private MarkerListener listener;
    /**
     * Counts consecutive onKeyDown calls since the last key up; grows with auto-repeat.
     */
    private int keyRepeatCount;

    // Listener
    public interface MarkerListener {
        void onFocus(MarkerView view);

        void onMove(MarkerView view, float x);

        void onMoveLeft(MarkerView view, int keyRepeatCount);

        void onMoveRight(MarkerView view, int keyRepeatCount);

        void onPress(MarkerView view, float x);

        void onRedraw();

        void onRelease(MarkerView view);

        void onKeyReleased();

        void onSelect(MarkerView view);
    }

    public MarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Focusable so the marker can receive D-pad key events.
        setFocusable(true);

        keyRepeatCount = 0;
        listener = null;
    }

    public void setListener(MarkerListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (listener != null) listener.onRedraw();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect prev) {
        if (focused && listener != null) listener.onFocus(this);
        super.onFocusChanged(focused, direction, prev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        keyRepeatCount++;
        // Integer division makes speed grow slowly, e.g. repeat counts 1, 6 and 16 give sqrt(1),
        // sqrt(4) and sqrt(9), so steps of 1, 2 and 3; this value, not the raw count, is what
        // onMoveLeft and onMoveRight receive.
        int acceleration = (int) Math.sqrt((keyRepeatCount / 2) + 1);
        if (listener != null) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    listener.onMoveLeft(this, acceleration);
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    listener.onMoveRight(this, acceleration);
                    return true;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    listener.onSelect(this);
                    return true;
            }
        }

        // Other keys, and every key when no listener is set, get the default handling.
        return super.onKeyDown(keyCode, msg);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent msg) {
        // Reset on any key up, so the next press starts again at step 1.
        keyRepeatCount = 0;
        if (listener != null) listener.onKeyReleased();
        return super.onKeyUp(keyCode, msg);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Taking focus on touch makes onFocusChanged report onFocus, so touch and D-pad
                // selection go through the same callback.
                requestFocus();
                listener.onPress(this, ev.getRawX());
                break;

            case MotionEvent.ACTION_MOVE:
                listener.onMove(this, ev.getRawX());
                break;

            case MotionEvent.ACTION_UP:
                listener.onRelease(this);
                break;
        }
        // Returning true for every action keeps the MOVE and UP events coming to this marker.
        return true;
    }
}
