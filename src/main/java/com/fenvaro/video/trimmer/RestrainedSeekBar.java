/*
 * A seek bar that only reacts to gestures that begin on its thumb. A touch that lands elsewhere is
 * dropped at ACTION_DOWN, so tapping the track never jumps the progress, and the rest of that
 * gesture is dropped as well.
 */
package com.fenvaro.video.trimmer;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

public class RestrainedSeekBar extends AppCompatSeekBar {
    /**
     * True from an ACTION_DOWN inside the thumb bounds until the next ACTION_UP or ACTION_CANCEL.
     */
    public boolean mIsDragging = false;

    public RestrainedSeekBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        Rect bounds = getThumb().getBounds();
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        int action = motionEvent.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Dragging only starts when the touch lands on the thumb
            mIsDragging = bounds.contains((int) x, (int) y);
            if (!mIsDragging) {
                return false;
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (!mIsDragging) {
                return false;
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (!mIsDragging) {
                return false;
            }
            // Cleared before the event is passed on, so the seek bar still receives the up or
            // cancel and ends its own drag.
            mIsDragging = false;
        }
        // Other actions, such as extra pointers, pass straight through.
        return super.dispatchTouchEvent(motionEvent);
    }

    public RestrainedSeekBar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
}
