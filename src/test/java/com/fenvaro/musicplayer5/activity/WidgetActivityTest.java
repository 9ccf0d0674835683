/*
 * Checks that picking a size in the widget activity's list makes the app widget manager pin one
 * Widget2x2 instance, using Robolectric's shadow to report pinning as supported and to record the
 * result.
 */
package com.fenvaro.musicplayer5.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.musicplayer5.widget.Widget2x2;

import cn.voilet.musicplaypro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WidgetActivityTest {

    @Test
    public void pickingASizeAsksTheLauncherToPinIt() {
        WidgetActivity activity = Robolectric.buildActivity(WidgetActivity.class).setup().get();
        AppWidgetManager manager = AppWidgetManager.getInstance(activity);
        // Pinning is reported as supported before any click, so the pin request can go through.
        shadowOf(manager).setRequestPinAppWidgetSupported(true);
        RecyclerView list = activity.findViewById(R.id.rv_widget);
        // A fixed 1080x1920 layout makes the RecyclerView bind its rows; exactly four are
        // expected.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(4, list.getChildCount());

        // The third row (index 2) is expected to be the 2x2 size. Idling the main looper lets work
        // posted by the click run before the widget ids are counted.
        list.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, manager.getAppWidgetIds(new ComponentName(activity, Widget2x2.class)).length);
    }
}
