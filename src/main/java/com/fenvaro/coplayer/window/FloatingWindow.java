/*
 * Hosts an optional content view in a FrameLayout and hands showing, closing, dragging and sizing
 * of the floating window to a WindowHelper. Touches go to the helper first and fall back to normal
 * FrameLayout handling. The helper reports to an internal listener built around this view. The
 * caller's listener is stored separately and exposed through a static accessor.
 */
package com.fenvaro.coplayer.window;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import unnamed.FloatingWindowParams;
import unnamed.IWindow;
import unnamed.InternalWindowListener;
import unnamed.WindowHelper;

public class FloatingWindow extends FrameLayout implements IWindow
{
    public WindowHelper windowHelper;
    public IWindow.OnWindowListener listener;

    /**
     * Field initializers run before the constructor body, so this exists by the time it is
     * registered with the helper.
     */
    public IWindow.OnWindowListener internalListener= new InternalWindowListener(this);

    public FloatingWindow(Context context, View contentView, FloatingWindowParams windowOptions)
    {
        super(context);

        // With a null content view the window starts empty.
        if (contentView != null)
        {
            addView(contentView);
        }

        windowHelper= new WindowHelper(context, this, windowOptions);
        windowHelper.setOnWindowListener(internalListener);
    }

    public boolean show()
    {
        return windowHelper.show();
    }

    public void close()
    {
        windowHelper.close();
    }

    public boolean isDragEnabled()
    {
        return windowHelper.isDragEnabled();
    }

    public boolean isWindowOpened()
    {
        return windowHelper.isWindowOpened();
    }

    public int getWindowHeight()
    {
        return windowHelper.getWindowHeight();
    }

    public int getWindowWidth() {
        return windowHelper.getWindowWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // If the helper claims an event, for example during a drag, later events in the gesture go
        // to onTouchEvent and the children do not get them.
        return windowHelper.onInterceptTouchEvent(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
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

    public void setWindowSize(int width, int height)
    {
        windowHelper.setWindowSize(width, height);
    }

    public void resetWindow()
    {
        windowHelper.resetWindow();
    }

    /**
     * Has no body; closing causes no extra work here.
     */
    public void onWindowClosed() {

    }

    /**
     * Returns null until setOnFloatingWindowListener has been called.
     */
    public static IWindow.OnWindowListener getFloatingWindowListener(FloatingWindow instance) {
        return instance.listener;
    }

}
