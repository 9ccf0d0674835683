/*
 * Extends VideoView so it can act as a window: a WindowHelper gets first pick of intercepted and
 * direct touch events, with VideoView handling as the fallback, and callers can set a window
 * listener.
 */
package com.fenvaro.coplayer.window;

import android.view.MotionEvent;

import com.fenvaro.coplayer.player.view.VideoView;

import unnamed.IWindow;
import unnamed.WindowHelper;

public class WindowVideoView extends VideoView implements IWindow
{
    public WindowHelper windowHelper;
    public IWindow.OnWindowListener listener;

    /**
     * Only subclasses and code in the same package can construct it, and it passes a null context
     * to VideoView.
     */
    protected WindowVideoView() {
        super(null);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // If the helper returns true, the event is consumed before VideoView sees it.
        return windowHelper.onInterceptTouchEvent(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return windowHelper.onTouchEvent(event) || super.onTouchEvent(event);
    }

    public void setDragEnable(boolean dragEnable)
    {
        windowHelper.setDragEnable(dragEnable);
    }

    public void setOnFloatingWindowListener(IWindow.OnWindowListener listener)
    {
        this.listener= listener;
    }

}
