/*
 * Wraps an activity's content: bindActivity moves the decor view's first child into this layout
 * and puts the layout in its place. A rightward move past the touch slop is taken from the
 * children, and the content then follows the finger. On release the content either finishes the
 * activity or springs back.
 */
package com.ralvoza.equalizerplayer.view;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** Holds a screen's content: dragged to the right past a third of its width, the screen closes. */
public class SlidingLayout extends FrameLayout {
    private final int touchSlop;
    private Activity activity;
    private float downX;

    public SlidingLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void bindActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content);
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getRawX();
        }
        // Only rightward drags are taken; taps and leftward or small moves stay with the children.
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getRawX() - downX > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Clamped at zero so the content never moves left of its place.
        float dx = Math.max(0, event.getRawX() - downX);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                getChildAt(0).setTranslationX(dx);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On a layout 1080 pixels wide, a release at 400 pixels finishes and one at 300
                // snaps back; bindActivity must have run by then.
                if (dx > getWidth() / 3f) {
                    activity.finish();
                } else {
                    getChildAt(0).setTranslationX(0);
                }
                break;
        }
        return true;
    }
}
