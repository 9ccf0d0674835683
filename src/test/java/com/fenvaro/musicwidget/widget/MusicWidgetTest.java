/*
 * Starts the music service with the songs Alpha and Beta, then loops over six widget providers,
 * each paired by index with its layout. For each one it places the widget, checks that the title
 * view shows the current song, and clicks the next button. The click must resolve to the one-pixel
 * activity. Building that activity and delivering the fixture's queued commands must switch to the
 * other song, and the test then waits until the widget title shows it. Adding a provider means
 * adding its layout at the same index.
 */
package com.fenvaro.musicwidget.widget;

import static org.junit.Assert.assertEquals;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenvaro.musicplayer5.service.PlaybackController;
import com.fenvaro.musicplayer5.service.TestPlayer;
import com.fenvaro.musicwidget.activity.WidgetOnePixelActivity;
import com.fenvaro.musicwidgetlib.widget.WidgetFixture;

import cn.voilet.musicplaypro.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MusicWidgetTest {
    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public final WidgetFixture fixture = new WidgetFixture();

    @Test
    public void everyWidgetShowsTheSongAndItsNextButtonReachesTheService() throws Exception {
        // Every data source reports a 200,000 ms duration and no preparation delay, so the two
        // songs can be prepared without real media files.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200_000, 0));
        fixture.startService("Alpha", "Beta");
        Class<?>[] providers = {MusicWidget2x2.class, MusicWidget2x2_2.class, MusicWidget4x1.class,
                MusicWidget4x2.class, MusicWidget4x4.class, MusicWidget4x4_2.class};
        int[] layouts = {R.layout.music_widget_2x2, R.layout.music_widget_2x2_2, R.layout.music_widget_4x1,
                R.layout.music_widget_4x2, R.layout.music_widget_4x4, R.layout.music_widget_4x4_2};
        for (int i = 0; i < providers.length; i++) {
            // The song is read again on each pass, so each widget starts from whatever song the
            // previous widget's click left playing.
            String playing = PlaybackController.getCurrentSong().getTitle();
            View view = WidgetFixture.place((Class) providers[i], layouts[i]);
            assertEquals(providers[i].getSimpleName(), layouts[i], view.getSourceLayoutResId());
            String shown = ((TextView) view.findViewById(R.id.tv_title)).getText().toString();
            assertEquals(providers[i].getSimpleName(), true, shown.contains(playing));

            Intent click = WidgetFixture.click(view.findViewById(R.id.btn_next));
            assertEquals(new ComponentName(context, WidgetOnePixelActivity.class), click.getComponent());
            Robolectric.buildActivity(WidgetOnePixelActivity.class, click).setup();
            fixture.deliverCommands();
            // With two songs, next must alternate: if Alpha was playing, Beta must follow, and
            // otherwise Alpha.
            assertEquals(playing.equals("Alpha") ? "Beta" : "Alpha", PlaybackController.getCurrentSong().getTitle());
            String next = PlaybackController.getCurrentSong().getTitle();
            // The widget title is polled rather than checked once, and the lambda captures the
            // effectively final copy of the new title.
            TestPlayer.waitFor(() -> ((TextView) view.findViewById(R.id.tv_title)).getText().toString().contains(next));
        }
    }
}
