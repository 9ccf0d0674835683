/*
 * Adds three things to the player's panel layout. A shadow is drawn after everything else, just
 * above the sliding child. An optional drag view limits where a drag may start, and expand and
 * collapse are aliases. onInterceptTouchEvent decides for each event whether the base layout may
 * take it.
 */
package com.ralvoza.equalizerplayer.slidingUp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The now-playing panel of the main screen: the player's sliding panel with a shadow over its top
 * edge, a drag handle, and expand/collapse under both names the main screen uses.
 */
public class SlidingUpPanelLayout extends com.fenvaro.musicplayer5.ui.view.SlidingUpPanelLayout {
    private Drawable shadow;
    private boolean dragViewTouchEvents;
    private View dragView;

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup normally skips drawing itself; without this call draw would not run, and the
        // shadow would never be painted.
        setWillNotDraw(false);
    }

    public void setShadowDrawable(Drawable drawable) {
        shadow = drawable;
        invalidate();
    }

    /** With false, touches on the drag view only move the panel; with true its views get them too. */
    public void setEnableDragViewTouchEvents(boolean enabled) {
        dragViewTouchEvents = enabled;
    }

    /** Only a drag that starts on this view moves the panel; null lets the whole panel drag it. */
    public void setDragView(View view) {
        dragView = view;
    }

    public void expand() {
        expandPanel();
    }

    public void collapse() {
        collapsePanel();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (dragView != null) {
            // Touches that begin outside the drag view are never intercepted here.
            if (!isOver(dragView, ev)) {
                return false;
            }
            // On a down inside the drag view, the base layout still sees the event so it can
            // record the start. The gesture is claimed at once, so the children get nothing.
            if (!dragViewTouchEvents && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                super.onInterceptTouchEvent(ev);
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Both points are taken in screen coordinates. Example: with the layout at y 1200, a touch at
     * 30 and the drag view at 1200 with height 60, 1230 falls inside.
     */
    private boolean isOver(View view, MotionEvent ev) {
        int[] here = new int[2];
        int[] there = new int[2];
        getLocationOnScreen(here);
        view.getLocationOnScreen(there);
        float x = here[0] + ev.getX();
        float y = here[1] + ev.getY();
        return x >= there[0] && x < there[0] + view.getWidth() && y >= there[1] && y < there[1] + view.getHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The child at index 1 is treated as the sliding panel.
        View panel = getChildAt(1);
        if (shadow != null && panel != null) {
            // A drawable with no intrinsic height gets an 8-pixel strip.
            int height = shadow.getIntrinsicHeight() > 0 ? shadow.getIntrinsicHeight() : 8;
            shadow.setBounds(panel.getLeft(), panel.getTop() - height, panel.getRight(), panel.getTop());
            shadow.draw(canvas);
        }
    }
}
