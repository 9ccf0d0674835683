/*
 * Checks that dragging MyEQSeekBar's thumb reports the bar's flag and the new degrees to the
 * progress listener, and updates the value text. The bar is laid out at 100×600 and drawn once, so
 * that its thumb position is known before the touches aim at it.
 */
package com.fenvaro.eqcompatlib.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyEQSeekBarTest {

    /**
     * Every touch lands at the bar's horizontal centre; only y changes between calls.
     */
    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, view.getWidth() / 2f, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void dragOnTheThumbReportsItsFlagAndDegrees() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout parent = new FrameLayout(context);
        MyEQSeekBar seekBar = new MyEQSeekBar(context);
        parent.addView(seekBar, new FrameLayout.LayoutParams(100, 600));
        parent.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 100, 600);
        seekBar.setFlag(3);
        // valueEnabled is turned on so the bar keeps valueText up to date, which the final assert
        // reads.
        seekBar.valueEnabled = true;
        seekBar.setCurrentDegrees(50);
        // Drawing once sets thumbY for 50 degrees; before this draw, the touches below would have
        // no thumb position to aim at.
        seekBar.draw(new Canvas(Bitmap.createBitmap(100, 600, Bitmap.Config.ARGB_8888)));
        List<String> reports = new ArrayList<>();
        seekBar.setOnProgressListener((flag, degrees) -> reports.add(flag + ":" + degrees));

        touch(seekBar, MotionEvent.ACTION_DOWN, seekBar.thumbY);
        // Moving 60 px up from the thumb raises the value from 50 to 60 degrees.
        touch(seekBar, MotionEvent.ACTION_MOVE, seekBar.thumbY - 60);
        touch(seekBar, MotionEvent.ACTION_UP, seekBar.thumbY - 60);

        // Exactly one report is expected, so the down and up events must not add entries of their
        // own.
        assertEquals(List.of("3:60.0"), reports);
        assertEquals("+3", seekBar.valueText);
    }
}
