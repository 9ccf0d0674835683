/*
 * A LinearLayout whose onInterceptTouchEvent can be forced to claim every touch event; while
 * intercept is true the layout takes the gesture from its children, and otherwise the default
 * LinearLayout interception applies.
 */
package com.fenvaro.musicplayer5.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 类描述：拦截TouchEvent
 */
public class InterceptLinearLayout extends LinearLayout {
    public InterceptLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean intercept;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return intercept ? true : super.onInterceptTouchEvent(ev);
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }
}
