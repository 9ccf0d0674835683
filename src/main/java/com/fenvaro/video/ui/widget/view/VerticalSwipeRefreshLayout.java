/*
 * Swipe-refresh container that stops taking over a gesture once it has moved sideways past the
 * touch slop, so horizontal drags reach the child (such as a pager).
 */
package com.fenvaro.video.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** A pull-to-refresh that leaves mostly sideways drags to the pages inside it. */
public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {
    private final int touchSlop;
    private float startX;
    /**
     * Set for the rest of a gesture once sideways movement passes the slop. It is cleared on each
     * new touch-down.
     */
    private boolean declined;

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            startX = event.getX();
            declined = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE
                && (declined || Math.abs(event.getX() - startX) > touchSlop)) {
            declined = true;
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }
}
