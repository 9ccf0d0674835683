/*
 * Builds a SwipeBackActivity, finds the SwipeBackLayout as the decor's first child, and drags
 * across it with synthetic touch events. A drag that starts mid-screen and a short drag from the
 * edge both leave the activity open, while a long drag from the left edge finishes it.
 */
package swipeback;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SwipeBackActivityTest {

    private static void drag(ViewGroup layout, float fromX, float toX) {
        long time = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        for (int step = 1; step <= 10; step++) {
            // Ten evenly spaced moves, 100 ms apart. For example, from 2 to width*0.8 with width
            // 1080, the first step lands at 2 + 862*1/10 = 88.2.
            float x = fromX + (toX - fromX) * step / 10;
            layout.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 100, MotionEvent.ACTION_MOVE, x, 200, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 1100, MotionEvent.ACTION_UP, toX, 200, 0));
        // Two seconds of looper time let any settling animation end before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void edgeSwipeClosesTheActivityAndAShortOneDoesNot() {
        SwipeBackActivity activity = Robolectric.buildActivity(SwipeBackActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        ViewGroup layout = (ViewGroup) decor.getChildAt(0);
        assertTrue(layout instanceof SwipeBackLayout);
        int width = layout.getWidth();
        assertTrue(width > 0);

        drag(layout, width * 0.6f, width * 0.9f);
        drag(layout, 2, width * 0.1f);
        assertFalse(activity.isFinishing());

        drag(layout, 2, width * 0.8f);
        assertTrue(activity.isFinishing());
    }
}
