/*
 * Checks the home screen widget providers against a service that the WidgetFixture rule starts
 * with two songs. Each provider is placed with its layout, must show the current title, and its
 * next button must move playback to the other song. The list widget's row factory and item-click
 * broadcast are checked against the same queue.
 */
package com.fenvaro.musicplayer5.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.fenvaro.musicplayer5.service.PlaybackController;
import com.fenvaro.musicwidgetlib.widget.WidgetFixture;

import lib.music.widget.WidgetSync;

import cn.voilet.musicplaypro.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public final WidgetFixture fixture = new WidgetFixture();

    @Test
    public void everyWidgetShowsTheSongAndItsNextButtonReachesTheService() throws Exception {
        fixture.startService("Alpha", "Beta");
        // Parallel arrays: index i pairs a provider with its layout, so both must keep the same
        // order and length.
        Class<?>[] providers = {Widget2x2.class, Widget3x3.class, Widget4x1.class, Widget4x3List.class};
        int[] layouts = {R.layout.widget_2x2, R.layout.widget_3x3, R.layout.widget_4x1, R.layout.widget_4x3_list};
        for (int i = 0; i < providers.length; i++) {
            String playing = PlaybackController.getCurrentSong().getTitle();
            View view = WidgetFixture.place((Class) providers[i], layouts[i]);
            assertEquals(playing, ((TextView) view.findViewById(R.id.widget_title)).getText().toString());

            view.findViewById(R.id.widget_next).performClick();
            WidgetFixture.settle();
            // With two songs, next toggles Alpha to Beta and Beta to Alpha, and each pass starts
            // from the song the previous pass left.
            assertEquals(playing.equals("Alpha") ? "Beta" : "Alpha", PlaybackController.getCurrentSong().getTitle());
        }
    }

    @Test
    public void aWidgetStillShowsTheSongAfterAProgressTickAndARotation() throws Exception {
        fixture.startService("Alpha", "Beta");
        WidgetFixture.place(Widget4x1.class, R.layout.widget_4x1);
        // A progress tick runs before the rotation, and the title must survive both it and the
        // rebuild.
        WidgetSync.updateProgress(context);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // The first id for this provider is the widget just placed.
        int id = manager.getAppWidgetIds(new ComponentName(context, Widget4x1.class))[0];
        shadowOf(manager).reconstructWidgetViewAsIfPhoneWasRotated(id);
        assertEquals(PlaybackController.getCurrentSong().getTitle(),
                ((TextView) shadowOf(manager).getViewFor(id).findViewById(R.id.widget_title)).getText().toString());
    }

    @Test
    public void theListWidgetListsTheQueueAndATappedRowPlaysIt() throws Exception {
        fixture.startService("Alpha", "Beta");
        // The factory comes from the service built here. onDataSetChanged runs before getCount,
        // which must equal the queue size.
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.buildService(MyRemoteViewsService.class).create().get()
                .onGetViewFactory(new Intent());
        rows.onDataSetChanged();
        assertEquals(PlaybackController.getPlayQueue().size(), rows.getCount());

        // The broadcast carries click_position 1, so queue index 1 must become current.
        new Widget4x3List().onReceive(context, new Intent("widget_item_click_action").putExtra("click_position", 1));
        WidgetFixture.settle();
        assertEquals(1, PlaybackController.getCurrentIndex());
    }
}
