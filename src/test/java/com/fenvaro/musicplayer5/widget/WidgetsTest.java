package com.fenvaro.musicplayer5.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.fenvaro.musicplayer5.service.PlaybackController;
import com.fenvaro.musicwidgetlib.widget.WidgetFixture;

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
        Class<?>[] providers = {Widget2x2.class, Widget3x3.class, Widget4x1.class, Widget4x3List.class};
        int[] layouts = {R.layout.widget_2x2, R.layout.widget_3x3, R.layout.widget_4x1, R.layout.widget_4x3_list};
        for (int i = 0; i < providers.length; i++) {
            String playing = PlaybackController.getCurrentSong().getTitle();
            View view = WidgetFixture.place((Class) providers[i], layouts[i]);
            assertEquals(playing, ((TextView) view.findViewById(R.id.widget_title)).getText().toString());

            view.findViewById(R.id.widget_next).performClick();
            WidgetFixture.settle();
            assertEquals(playing.equals("Alpha") ? "Beta" : "Alpha", PlaybackController.getCurrentSong().getTitle());
        }
    }

    @Test
    public void theListWidgetListsTheQueueAndATappedRowPlaysIt() throws Exception {
        fixture.startService("Alpha", "Beta");
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.buildService(MyRemoteViewsService.class).create().get()
                .onGetViewFactory(new Intent());
        rows.onDataSetChanged();
        assertEquals(PlaybackController.getPlayQueue().size(), rows.getCount());

        new Widget4x3List().onReceive(context, new Intent("widget_item_click_action").putExtra("click_position", 1));
        WidgetFixture.settle();
        assertEquals(1, PlaybackController.getCurrentIndex());
    }
}
