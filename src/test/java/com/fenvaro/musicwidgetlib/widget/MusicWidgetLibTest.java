/*
 * Drives the library's home-screen widget providers against a running music service. Each test
 * starts the service with WidgetFixture, creates a widget through the shadow AppWidgetManager and
 * reads back the view the launcher would show. Button taps go through WidgetFixture.click, which
 * captures the activity intent the tap launched. ServiceHelperActivity is then set up with that
 * intent, and deliverCommands feeds the service starts it made to the live service, so each tap is
 * followed all the way from the widget to a change in playback. The last test begins with no
 * service running and checks that a click starts one, which then carries out the command.
 */
package com.fenvaro.musicwidgetlib.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.fenvaro.musicplayer5.service.MusicService;
import com.fenvaro.musicplayer5.service.PlaybackController;
import com.fenvaro.musicplayer5.service.TestPlayer;
import com.fenvaro.musicplayer5.widget.Widget4x1;
import com.fenvaro.musicwidgetlib.R;
import com.fenvaro.musicwidgetlib.helper.ServiceHelperActivity;

import lib.music.widget.WidgetSync;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MusicWidgetLibTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the shared AppWidgetManager. It creates widget ids for a provider class and
     * layout, and getViewFor returns the view built from the RemoteViews last set on an id.
     */
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
    @Rule
    public final WidgetFixture fixture = new WidgetFixture();

    /**
     * Resets the static first-draw flags of all five providers, creates an id, then sends an
     * update broadcast to the given provider instance so it draws with the service's current song.
     * The returned view is whatever that update left on the id.
     */
    private View place(AppWidgetProvider provider, int layout) {
        // Placed as just added: the first-draw flags are per process, and any service's progress tick sets them.
        Widget4x1White.mIsWidget4x1WhiteReady = Widget4x1Transparent.mIsWidget4x1TransparentReady = false;
        Widget2x2Transparent.initialized = Widget4x4Grid.initialized = Widget4x4List.initialized = false;
        int id = widgets.createWidget(provider.getClass(), layout);
        provider.onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
        return widgets.getViewFor(id);
    }

    @Test
    public void everyWidgetShowsTheSongAndItsNextButtonReachesTheService() throws Exception {
        fixture.startService("Alpha", "Beta");
        // Each row holds a provider, its layout, the id of its title text and the id of its next
        // button. The ids differ between layouts, so each row names its own.
        Object[][] sizes = {
                {new Widget4x1Transparent(), R.layout.widget_4x1_transparent, R.id.song_name, R.id.btn_next},
                {new Widget4x1White(), R.layout.widget_4x1_white, R.id.song_name, R.id.btn_next},
                {new Widget2x2Transparent(), R.layout.widget_2x2_transparent, R.id.tv_widget_track, R.id.btn_widget_next},
                {new Widget4x4Grid(), R.layout.appwidget_4x4grid_one, R.id.widget_song_title, R.id.widget_next_iv},
                {new Widget4x4List(), R.layout.appwidget_4x4list_three, R.id.widget_song_title, R.id.widget_next_iv},
        };
        for (Object[] size : sizes) {
            // The expected title is read before each widget is placed, because every earlier row's
            // click has already moved playback on by one song.
            String playing = PlaybackController.getCurrentSong().getTitle();
            View view = place((AppWidgetProvider) size[0], (int) size[1]);
            assertEquals(playing, ((TextView) view.findViewById((int) size[2])).getText().toString());

            // WidgetFixture.click returns the activity intent the button launched, or null if it
            // launched none.
            Intent click = WidgetFixture.click(view.findViewById((int) size[3]));
            assertEquals("click_widget_next", click.getAction());
            // Setting up the helper activity is what sends the command to the service;
            // deliverCommands then hands the recorded service start to the running service.
            Robolectric.buildActivity(ServiceHelperActivity.class, click).setup();
            fixture.deliverCommands();
            // Two songs in repeat-list mode alternate: next from Alpha gives Beta, and next from
            // Beta wraps back to Alpha.
            assertEquals(playing.equals("Alpha") ? "Beta" : "Alpha", PlaybackController.getCurrentSong().getTitle());
        }
    }

    @Test
    public void shuffleModeShowsItsIconOnA4x1Widget() throws Exception {
        fixture.startService("Alpha", "Beta");
        // 3 is the mode value this test expects the 4x1 widget to draw with the shuffle icon.
        PlaybackController.setPlayMode(3);
        View view = place(new Widget4x1Transparent(), R.layout.widget_4x1_transparent);
        ImageView mode = view.findViewById(R.id.btn_mode);
        // The check compares the resource id the drawable was created from, not its pixels.
        assertEquals(R.drawable.ic_play_mode_shuffle_all, shadowOf(mode.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void listWidgetListsTheQueueAndATappedRowPlaysIt() throws Exception {
        fixture.startService("Alpha", "Beta");
        Widget4x4List provider = new Widget4x4List();
        place(provider, R.layout.appwidget_4x4list_three);

        // The service is built directly and asked for its factory. onDataSetChanged must run
        // before getCount so that the factory has loaded the queue.
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.buildService(MyPlaylistWidgetService.class).create().get()
                .onGetViewFactory(new Intent(context, MyPlaylistWidgetService.class));
        rows.onDataSetChanged();
        assertEquals(PlaybackController.getPlayQueue().size(), rows.getCount());
        // Row 1 is the second song in the queue; applying its RemoteViews gives a real view whose
        // title can be read.
        RemoteViews row = rows.getViewAt(1);
        View rowView = row.apply(context, null);
        assertEquals(PlaybackController.getPlayQueue().get(1).getTitle(),
                ((TextView) rowView.findViewById(R.id.tv_title)).getText().toString());

        // The intent is built by hand with the action and extras the provider's onReceive takes
        // for a row tap: position 1 and that song's id.
        Intent tap = new Intent("cn.voilet.musicplaypro.WIDGET_LIST_CLICK")
                .putExtra("LIST_POSITION", 1)
                .putExtra("CLICK_AUDIOID", PlaybackController.getPlayQueue().get(1).getId());
        provider.onReceive(context, tap);
        // The play request is posted, so the looper must run before the index is read.
        WidgetFixture.settle();
        assertEquals(1, PlaybackController.getCurrentIndex());
    }

    @Test
    public void theListWidgetStillShowsTheSongAfterAProgressTickAndARotation() throws Exception {
        fixture.startService("Alpha", "Beta");
        place(new Widget4x4List(), R.layout.appwidget_4x4list_three);
        // A progress tick followed by a rotation; the rotation rebuilds the view from the
        // RemoteViews last set, so the title must still be there after the tick's update.
        WidgetSync.updateProgress(context);
        // Only one widget of this provider was created in this test, so index 0 is the one placed
        // above.
        int id = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, Widget4x4List.class))[0];
        widgets.reconstructWidgetViewAsIfPhoneWasRotated(id);
        assertEquals(PlaybackController.getCurrentSong().getTitle(),
                ((TextView) widgets.getViewFor(id).findViewById(R.id.widget_song_title)).getText().toString());
    }

    @Test
    public void aWidgetClickWithNoServiceStartsItAndTheServiceDoesTheCommand() throws Exception {
        // The app's own 4x1 widget is created while no service exists.
        int widget = widgets.createWidget(Widget4x1.class, cn.voilet.musicplaypro.R.layout.widget_4x1);
        Robolectric.buildActivity(ServiceHelperActivity.class, new Intent("click_widget_next")).setup();
        Intent started;
        // Service starts are recorded in order, and other services may be started before
        // MusicService, so the loop drains them until it reaches that one.
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!new ComponentName(context, MusicService.class).equals(started.getComponent()));
        // Every data source reports a duration of 200 000 ms with no preparation delay, so the
        // player can prepare whatever the service loads.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200_000, 0));
        // The service is started with the captured intent, so it receives the next command as its
        // first onStartCommand.
        fixture.startService(started, "Alpha", "Beta");
        // Playback starts at index 0; index 1 and a playing state together show that the command
        // was carried out.
        TestPlayer.waitFor(() -> PlaybackController.getCurrentIndex() == 1 && MusicService.getInstance().isPlayingNow());
        WidgetFixture.settle();
        // The widget with this id is updated by the service itself, because this test never sends
        // it an update broadcast.
        assertEquals(PlaybackController.getCurrentSong().getTitle(),
                ((TextView) widgets.getViewFor(widget).findViewById(cn.voilet.musicplaypro.R.id.widget_title)).getText().toString());
    }
}
