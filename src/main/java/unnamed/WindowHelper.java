/*
 * Wraps a WindowManager view: show and close add and remove it once each, and every size or
 * position change goes into one LayoutParams, pushed to the system only while the window is open.
 * A host view forwards its touch callbacks to onInterceptTouchEvent and onTouchEvent, which share
 * track's drag state so the window follows the finger once it moves past the touch slop.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

/** Shows a view in its own window, moves it with the finger and sizes it. */
public class WindowHelper {
    private final WindowManager windowManager;
    private final View view;
    private final FloatingWindowParams options;
    /**
     * Kept across close and show, so a size or position set while closed applies on the next show.
     */
    private final WindowManager.LayoutParams params;
    private final int touchSlop;
    private IWindow.OnWindowListener listener;
    private boolean dragEnabled = true;
    private boolean opened;
    private float downX;
    private float downY;
    private int startX;
    private int startY;
    private boolean dragging;

    public WindowHelper(Context context, View view, FloatingWindowParams options) {
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.view = view;
        this.options = options;
        this.params = options.toLayoutParams();
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnWindowListener(IWindow.OnWindowListener listener) {
        this.listener = listener;
    }

    public boolean show() {
        if (opened) {
            return true;
        }
        try {
            windowManager.addView(view, params);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return false;
        }
        opened = true;
        if (listener != null) {
            listener.onShow();
        }
        return true;
    }

    public void close() {
        if (!opened) {
            return;
        }
        // Removed synchronously, so the view is detached before the listener hears onClose.
        windowManager.removeViewImmediate(view);
        opened = false;
        if (listener != null) {
            listener.onClose();
        }
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public void setDragEnable(boolean dragEnable) {
        dragEnabled = dragEnable;
    }

    public boolean isWindowOpened() {
        return opened;
    }

    public int getWindowWidth() {
        return params.width;
    }

    public int getWindowHeight() {
        return params.height;
    }

    public void setWindowSize(int width, int height) {
        params.width = width;
        params.height = height;
        update();
    }

    public void resetWindow() {
        params.x = options.x;
        params.y = options.y;
        params.width = options.width;
        params.height = options.height;
        update();
    }

    private void update() {
        if (opened) {
            windowManager.updateViewLayout(view, params);
        }
    }

    /** Takes the touches once a drag starts, so the window's children get taps only. */
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return dragEnabled && track(event);
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (!dragEnabled) {
            return false;
        }
        track(event);
        // Always true while dragging is enabled, so this view keeps receiving the rest of the
        // gesture.
        return true;
    }

    private boolean track(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the window itself moves under the
                // finger, which would shift view-relative ones.
                downX = event.getRawX();
                downY = event.getRawY();
                startX = params.x;
                startY = params.y;
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // Example: slop 24, down at (100, 200) with the window at (30, 40), move to (150,
                // 260): the 78-pixel distance exceeds the slop and the window goes to (80, 100).
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    params.x = startX + (int) dx;
                    params.y = startY + (int) dy;
                    update();
                }
                return dragging;
            default:
                // Up and cancel leave dragging as it was; it is reset only by the next down.
                return dragging;
        }
    }
}
