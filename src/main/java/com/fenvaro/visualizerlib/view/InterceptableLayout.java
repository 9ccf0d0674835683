/*
 * A RelativeLayout that offers each event passing through onInterceptTouchEvent to one optional
 * listener.
 */
package com.fenvaro.visualizerlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Shows every touch to a listener before its children get it.
 */
public class InterceptableLayout extends RelativeLayout {

    private OnTouchListener interceptedTouchEventListener;

    public InterceptableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterceptedTouchEventListener(OnTouchListener listener) {
        interceptedTouchEventListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When the listener returns true, the layout takes the gesture: the children get a cancel,
        // and the later events go to this layout's own onTouchEvent rather than back through this
        // method.
        if (interceptedTouchEventListener != null && interceptedTouchEventListener.onTouch(this, ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
