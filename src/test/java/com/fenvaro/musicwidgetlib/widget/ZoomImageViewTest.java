/*
 * Checks that ZoomImageView on the help page doubles its fitted scale on a double tap and goes
 * back to the fitted scale on the next double tap.
 */
package com.fenvaro.musicwidgetlib.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.fenvaro.musicwidgetlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ZoomImageViewTest {

    /**
     * A down and an up at (100, 100), 50 ms apart, with the same down time so that together they
     * count as one tap.
     */
    private static void tap(ZoomImageView view, long downTime) {
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 50, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    private static void doubleTap(ZoomImageView view) {
        long now = SystemClock.uptimeMillis();
        tap(view, now);
        // The second tap starts 150 ms after the first, inside the platform's double-tap timeout.
        // Idling two seconds lets any zoom animation finish before the scale is read.
        tap(view, now + 150);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    @Test
    public void doubleTapZoomsInThenBackOut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.widget_help_page);
        // Lets layout run, so the scale read next is the one the view fitted to its size.
        ShadowLooper.idleMainLooper();
        ZoomImageView view = activity.findViewById(R.id.widget_help_img);
        float fitted = view.getScale();

        doubleTap(view);
        assertEquals(fitted * 2, view.getScale(), 0.001f);

        doubleTap(view);
        assertEquals(fitted, view.getScale(), 0.001f);
    }
}
