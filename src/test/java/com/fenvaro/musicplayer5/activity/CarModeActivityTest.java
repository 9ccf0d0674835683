/*
 * Starts the music service on three songs through TestPlayer, presses play, then opens the
 * car-mode screen and checks it. The first text view must show the current song, and a tap on one
 * of its image buttons must move playback to the next song. The setup and teardown wrap every
 * test, so the shared play queue is emptied afterwards.
 */
package com.fenvaro.musicplayer5.activity;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvaro.library.CarModeView;
import com.fenvaro.musicplayer5.service.TestPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.voilet.musicplaypro.R;

@RunWith(RobolectricTestRunner.class)
public class CarModeActivityTest {
    private TestPlayer player;

    @Before
    public void play() throws Exception {
        player = new TestPlayer();
        player.send("PLAY_ACTION");
    }

    @After
    public void stop() {
        player.stop();
    }

    /**
     * Walks the tree depth first, adding each parent before its children, so the list order
     * follows the view tree. The title and button picks below depend on that order.
     */
    private static void collect(View view, List<View> views) {
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), views);
        }
    }

    @Test
    public void showsTheSongAndItsNextButtonSkips() throws Exception {
        CarModeActivity activity = Robolectric.buildActivity(CarModeActivity.class).setup().get();
        CarModeView carMode = activity.findViewById(R.id.car_mode_view);
        List<View> views = new ArrayList<>();
        collect(carMode, views);
        TextView title = null;
        List<ImageView> buttons = new ArrayList<>();
        for (View view : views) {
            // Only the first TextView in tree order is taken as the title; later text views are
            // ignored.
            if (view instanceof TextView && title == null) title = (TextView) view;
            if (view instanceof ImageView) buttons.add((ImageView) view);
        }
        // Copied to an effectively final local because title is reassigned in the loop, and the
        // lambda at the end must capture it.
        TextView shown = title;
        assertTrue(shown.getText().toString().equals("Alpha"));
        // Measuring and laying out the decor view at a fixed 1080x1920 gives every view a size and
        // a window position. The height checks and the touch coordinates below depend on it.
        View window = activity.getWindow().getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 1080, 1920);
        assertTrue(title.getHeight() > 0);
        for (ImageView button : buttons) assertTrue(button.getHeight() > 0);
        int[] at = new int[2];
        // Window position of the fifth image button in tree order. The touch lands 10 px inside
        // its top-left corner so it falls within the button.
        buttons.get(4).getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        // A DOWN and then an UP at the same point and time, sent through the window, make up a tap
        // on the button under that point.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            window.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + 10, at[1] + 10, 0));
        }
        // The track change is finished asynchronously, so the test polls, advancing the main
        // looper, until the title reads Beta.
        TestPlayer.waitFor(() -> "Beta".equals(shown.getText().toString()));
    }
}
