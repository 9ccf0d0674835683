/*
 * Covers two parts of the player. FloatingWindow, shown with overlay layout params, should follow
 * a finger drag, ignore drags once dragging is turned off, and report show and close to its
 * listener. CoTextureView should measure itself to keep a 1920×1080 picture's shape under each
 * aspect mode and under a quarter-turn rotation.
 */
package com.fenvaro.coplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.fenvaro.coplayer.render.CoTextureView;
import com.fenvaro.coplayer.window.FloatingWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import unnamed.FloatingWindowParams;
import unnamed.IWindow;
import unnamed.RenderMeasure;

@RunWith(RobolectricTestRunner.class)
public class CoplayerTest {

    /**
     * Builds one touch event at the current uptime, dispatches it straight to the view, and
     * recycles it.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void floatingWindowShowsMovesWithTheFingerAndCloses() {
        Context context = RuntimeEnvironment.getApplication();
        FloatingWindowParams params = new FloatingWindowParams.Builder()
                .setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
                .setX(40).setY(60).setWidth(320).setHeight(180).build();
        FloatingWindow window = new FloatingWindow(context, new View(context), params);
        List<String> events = new ArrayList<>();
        window.setOnFloatingWindowListener(new IWindow.OnWindowListener() {
            @Override
            public void onShow() {
                events.add("show");
            }

            @Override
            public void onClose() {
                events.add("close");
            }
        });

        // show returns true at once, but the view is attached only after the main looper is idled.
        assertTrue(window.show());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(window.isWindowOpened());
        assertTrue(window.isAttachedToWindow());

        // Dragging from (10, 10) to (110, 60) moves the finger by (100, 50), so the window moves
        // from (40, 60) to (140, 110).
        touch(window, MotionEvent.ACTION_DOWN, 10, 10);
        touch(window, MotionEvent.ACTION_MOVE, 110, 60);
        touch(window, MotionEvent.ACTION_UP, 110, 60);
        WindowManager.LayoutParams moved = (WindowManager.LayoutParams) window.getLayoutParams();
        assertEquals(140, moved.x);
        assertEquals(110, moved.y);

        window.setDragEnable(false);
        // With dragging off, a move of 190 px must leave x at 140.
        touch(window, MotionEvent.ACTION_DOWN, 10, 10);
        touch(window, MotionEvent.ACTION_MOVE, 200, 200);
        assertEquals(140, ((WindowManager.LayoutParams) window.getLayoutParams()).x);

        // close is checked without idling, so onClose must fire synchronously and after onShow.
        window.close();
        assertFalse(window.isWindowOpened());
        assertEquals(List.of("show", "close"), events);
    }

    @Test
    public void renderViewKeepsTheVideoShapeForEachAspectRatioAndRotation() {
        CoTextureView view = new CoTextureView(RuntimeEnvironment.getApplication());
        int exactly1000 = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        view.setVideoSize(1920, 1080);

        // FIT inside 1000×1000: width 1000 and height 1000 × 1080 / 1920 = 562.5, truncated to
        // 562.
        view.measure(exactly1000, exactly1000);
        assertEquals(1000, view.getMeasuredWidth());
        assertEquals(562, view.getMeasuredHeight());

        view.setAspectRatio(RenderMeasure.FILL);
        view.measure(exactly1000, exactly1000);
        // FILL covers the box instead: height 1000 and width 1000 × 1920 / 1080 ≈ 1777.8,
        // truncated to 1777, which is larger than the spec allows.
        assertEquals(1777, view.getMeasuredWidth());
        assertEquals(1000, view.getMeasuredHeight());

        view.setAspectRatio(RenderMeasure.RATIO_4_3);
        view.measure(exactly1000, exactly1000);
        // RATIO_4_3 ignores the video's own shape: 1000 × 3 / 4 = 750.
        assertEquals(750, view.getMeasuredHeight());

        // turned a quarter, the picture stands upright: the unturned view is wide so that it fits when turned
        view.setAspectRatio(RenderMeasure.FIT);
        view.setVideoRotation(90);
        view.measure(exactly1000, exactly1000);
        assertEquals(1000, view.getMeasuredWidth());
        assertEquals(562, view.getMeasuredHeight());
        assertEquals(90f, view.getRotation(), 0f);
    }
}
