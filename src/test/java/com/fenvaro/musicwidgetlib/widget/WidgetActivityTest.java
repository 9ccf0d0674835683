/*
 * Checks the widget picker screen. Its grid lists five widgets. On a launcher that cannot pin,
 * tapping a cell opens a help dialog whose arrows page the description. Once pinning is reported
 * as supported, the same tap asks the AppWidgetManager to pin, and the shadow records the request
 * as a new widget id for that provider.
 */
package com.fenvaro.musicwidgetlib.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.view.View;
import android.widget.TextView;

import com.fenvaro.musicwidgetlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WidgetActivityTest {
    @Test
    public void theWidgetsAreListedTheHelpPagesTurnAndALauncherIsAskedToPinOne() {
        WidgetActivity activity = Robolectric.buildActivity(WidgetActivity.class).setup().get();
        assertEquals(5, activity.gridView.getAdapter().getCount());
        // Asks the adapter for the third cell directly; no layout pass is needed to read its title
        // or to click it.
        View cell = activity.gridView.getAdapter().getView(2, null, activity.gridView);
        assertEquals("2x2 Transparent", ((TextView) cell.findViewById(R.id.widget_item_title)).getText().toString());

        // A launcher that cannot pin: the help dialog, paged with its arrows.
        cell.performClick();
        Dialog help = ShadowDialog.getLatestDialog();
        TextView description = help.findViewById(R.id.description);
        // Next and then prev on the same description view checks paging in both directions, ending
        // back at step 1.
        help.findViewById(R.id.widget_next).performClick();
        assertEquals(activity.getString(R.string.widget_help_step2), description.getText().toString());
        help.findViewById(R.id.widget_prev).performClick();
        assertEquals(activity.getString(R.string.widget_help_step1), description.getText().toString());

        AppWidgetManager manager = AppWidgetManager.getInstance(activity);
        // With pinning reported as supported, the same cell's click takes the pin path, and the
        // shadow adds exactly one id for Widget2x2Transparent.
        shadowOf(manager).setRequestPinAppWidgetSupported(true);
        cell.performClick();
        assertEquals(1, manager.getAppWidgetIds(new ComponentName(activity, Widget2x2Transparent.class)).length);
    }
}
