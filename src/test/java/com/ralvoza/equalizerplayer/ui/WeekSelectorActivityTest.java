/*
 * Drives the week picker activity under Robolectric: a stored count of 3 must show as "3 weeks", a
 * tap low on the picker must raise it to "4 weeks", and the set button must store the new count
 * and close the screen.
 */
package com.ralvoza.equalizerplayer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import app.musicplayer.ui.MusicPrefs;

import com.ralvoza.equalizerplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeekSelectorActivityTest {
    @Test
    public void showsTheStoredWeeksAndKeepsThePickedCount() {
        // Stored before the activity is built, so the value is already in place when setup creates
        // the activity and fills the label.
        MusicPrefs.put(RuntimeEnvironment.getApplication(), "numweeks", 3);
        WeekSelectorActivity activity = Robolectric.buildActivity(WeekSelectorActivity.class).setup().get();
        TextView spinner = activity.findViewById(R.id.selectedweek);
        assertEquals("3 weeks", spinner.getText().toString());

        long now = SystemClock.uptimeMillis();
        // Three quarters of the view's height lands below its middle; a tap there is expected to
        // step the count up by one, from 3 to 4.
        float lowerHalf = spinner.getHeight() * 0.75f;
        spinner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, lowerHalf, 0));
        spinner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, lowerHalf, 0));
        assertEquals("4 weeks", spinner.getText().toString());

        activity.findViewById(R.id.set).performClick();
        // The fallback of 2 only comes back if nothing is stored, so reading 4 shows the set
        // button wrote the picked value.
        assertEquals(4, MusicPrefs.get(activity, "numweeks", 2));
        assertTrue(activity.isFinishing());
    }
}
