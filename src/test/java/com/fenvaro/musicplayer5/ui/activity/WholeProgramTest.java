/*
 * Walks the program as a user would: from the main screen through its tabs, drawer items and menus
 * to one screen of each area. Each route is checked against the manifest through follow. That
 * helper waits for the screen a caller asked to start, resolves the intent through the package
 * manager, and builds the target with that same intent so its extras arrive. The main test seeds
 * one song file and one video and fakes storage space and media durations. Its steps must run in
 * order, because each step uses the main screen as the previous one left it. The service and play
 * queue are torn down after every test.
 */
package com.fenvaro.musicplayer5.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceFragment;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.List;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.marquee.ui.MarqueeSettings3Activity;
import com.fenvaro.music.base.ui.activity.ScanFilterMusicActivity;
import com.fenvaro.musiclib.ringtone.CropActivity;
import com.fenvaro.musiclib.ringtone.CropActivityTest;
import com.fenvaro.musicplayer5.activity.WidgetActivity;
import com.fenvaro.musicplayer5.helper.PlayQueueManager;
import com.fenvaro.musicplayer5.service.MusicService;
import com.fenvaro.video.ui.activity.VideoActivity;
import com.google.android.material.navigation.NavigationView;

import fenvaro.youtube.music.activity.YoutubeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import app.data.query.MusicLoader;
import cn.voilet.musicplaypro.R;

/** From the launcher, through the program's own tabs, drawer and menus, to one screen of each area. */
@RunWith(RobolectricTestRunner.class)
public class WholeProgramTest {

    /**
     * Held in a field so emptyQueue can destroy it. Only one test creates it, hence the null
     * check.
     */
    private ServiceController<MusicService> service;

    @After
    public void emptyQueue() {
        if (service != null) service.destroy();
        // The queue is a process-wide singleton, so clearing it keeps one test's songs out of the
        // next.
        PlayQueueManager.getInstance().setQueue(null);
    }

    /** Starts the screen that from asked for, once the manifest resolves its intent. */
    private static Activity follow(Activity from, Class<? extends Activity> expected) throws InterruptedException {
        // A one-slot array lets the lambda keep the intent it finds. The check short-circuits once
        // the slot is filled, so later polls do not take another started activity off the queue.
        Intent[] next = new Intent[1];
        MainActivityTest.waitFor(() -> next[0] != null || (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        // Comparing the resolved manifest entry's class name shows the route is declared, not
        // merely that an intent was sent. If nothing resolves, registered is null and the test
        // fails.
        ResolveInfo registered = from.getPackageManager().resolveActivity(next[0], 0);
        assertEquals(expected.getName(), registered.activityInfo.name);
        return Robolectric.buildActivity(expected, next[0]).setup().get();
    }

    @Test
    public void eachAreaOpensFromTheStart() throws Exception {
        service = Robolectric.buildService(MusicService.class).create();
        Context app = RuntimeEnvironment.getApplication();
        // This song gets a .wav extension. The path the loader reports is then filled by
        // CropActivityTest.writeWav, so the cutter has a real file to open.
        MainActivityTest.insert(app, "Blue Road", "Ann", "Roads", "Music/", ".wav");
        File song = new File(MusicLoader.getAllSongs(app).get(0).getPath());
        // Parent directories are created first so the write to that path can succeed.
        song.getParentFile().mkdirs();
        CropActivityTest.writeWav(song, 2);
        ContentValues video = new ContentValues();
        video.put(MediaStore.Video.Media.DISPLAY_NAME, "Cat Walk.mp4");
        video.put(MediaStore.Video.Media.RELATIVE_PATH, "Movies/");
        Uri cat = app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video);
        // The video row gets a one-byte stream, so reads of its content URI return data.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(cat, () -> new ByteArrayInputStream(new byte[1]));
        MainActivityTest.grantStorage();
        // The data directory reports 10000 blocks with 5000 free and 5000 available, so free-space
        // queries there get an answer.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 10000, 5000, 5000);
        // Every media source reports a 200000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200_000, 0));
        MainActivity main = MainActivityTest.start();
        Menu drawer = ((NavigationView) main.findViewById(R.id.navigation)).getMenu();

        // the player: a song from the Songs tab, then the now-playing panel
        MainActivityTest.open(main, R.id.item_track, "Blue Road");
        Fragment tracks = main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        ((RecyclerView) tracks.getView().findViewById(R.id.rv_track)).findViewHolderForAdapterPosition(0).itemView.performClick();
        MainActivityTest.waitFor(() -> MainActivityTest.texts(main.findViewById(R.id.titleLayout)).contains("Blue Road"));
        main.getSupportFragmentManager().popBackStackImmediate();
        main.findViewById(R.id.titleLayout).performClick();
        Canvas screen = new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
        // The window is drawn on every poll while the panel expands, and the loop ends once the
        // panel reports that it is expanded.
        MainActivityTest.waitFor(() -> {
            main.getWindow().getDecorView().draw(screen);
            return main.isSlidingPanelExpanded();
        });

        // the effects: the panel's equalizer presets
        Fragment play = main.getSupportFragmentManager().findFragmentById(R.id.play_container);
        // The preset label opens a sheet found by the name PresetFragment, and it must list at
        // least one preset.
        play.getView().findViewById(R.id.tv_preset).performClick();
        RecyclerView presets = MainActivityTest.sheet(play, "PresetFragment").findViewById(R.id.rv_preset);
        assertTrue(presets.getAdapter().getItemCount() > 0);

        // the widgets picker, from the drawer
        drawer.performIdentifierAction(R.id.nav_widget, 0);
        Activity widgets = follow(main, WidgetActivity.class);
        // The picker must list exactly four widgets.
        assertEquals(4, ((RecyclerView) widgets.findViewById(R.id.rv_widget)).getAdapter().getItemCount());

        // the video library tab
        main.findViewById(R.id.item_video).performClick();
        // The video tab starts its own activity rather than swapping a fragment, so it is followed
        // like a drawer route.
        Activity videos = follow(main, VideoActivity.class);
        MainActivityTest.shown(videos.findViewById(R.id.content), "Cat Walk");

        // the ringtone cutter: the drawer's music list, then the song menu's cut
        drawer.performIdentifierAction(R.id.nav_cutter, 0);
        // The cutter's title string must appear among the texts shown with the song.
        assertTrue(MainActivityTest.shown(main.findViewById(R.id.main_container), "Blue Road").contains(main.getString(R.string.music_eq_ringtone_cutter)));
        RecyclerView music = main.getSupportFragmentManager().findFragmentById(R.id.main_container).getView().findViewById(R.id.rv_track);
        music.findContainingItemView(MainActivityTest.withText(music, "Blue Road")).findViewById(R.id.item_more).performClick();
        // The more button opens a popup in its own window, so the newest window view is searched
        // for the crop label. getWindowViews is private and is called reflectively.
        List<View> windows = ReflectionHelpers.callInstanceMethod(WindowManagerGlobal.getInstance(), "getWindowViews");
        ShadowLooper.idleMainLooper();
        View cut = MainActivityTest.withText(windows.get(windows.size() - 1), main.getString(R.string.music_crop));
        while (!(cut.getParent() instanceof ListView)) cut = (View) cut.getParent();
        ListView menu = (ListView) cut.getParent();
        menu.performItemClick(cut, menu.getPositionForView(cut), 0);
        CropActivity crop = (CropActivity) follow(main, CropActivity.class);
        // Polls until the cutter has loaded the WAV written earlier into soundFile.
        MainActivityTest.waitFor(() -> crop.soundFile != null);

        // the scan filter: the drawer's settings, then the track filter
        drawer.performIdentifierAction(R.id.nav_setting, 0);
        Activity settings = follow(main, SettingActivity.class);
        PreferenceFragment preferences = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.setting_container);
        // The shared helper taps the track_filter row, which must start the scan filter screen.
        SettingActivityTest.click(preferences, preferences.findPreference("track_filter"));
        follow(settings, ScanFilterMusicActivity.class);

        // online browsing has no route from the main screen: its host starts from its registered entry
        main.startActivity(new Intent(main, YoutubeActivity.class));
        YoutubeActivity online = (YoutubeActivity) follow(main, YoutubeActivity.class);
        assertTrue(online.getSupportFragmentManager().findFragmentById(R.id.fl_container) != null);
    }

    @Test
    public void theLaunchersAddWidgetActionOpensThePicker() throws Exception {
        MainActivityTest.nightModeSettled();
        // The start page gets the add-widget action. It must start the main screen and then the
        // picker, which the two follow calls take in that order.
        Activity start = Robolectric.buildActivity(StartPageActivity.class, new Intent("cn.voilet.musicplaypro.add_widget")).setup().get();
        follow(start, MainActivity.class);
        follow(start, WidgetActivity.class);
    }

    @Test
    public void theDrawersMarqueeSettingsTurnTheEdgeLightOn() throws Exception {
        MainActivity main = MainActivityTest.start();
        // The edge light starts hidden.
        assertEquals(View.GONE, main.findViewById(R.id.marqueeView).getVisibility());
        ((NavigationView) main.findViewById(R.id.navigation)).getMenu().performIdentifierAction(R.id.nav_marquee, 0);
        Activity settings = follow(main, MarqueeSettings3Activity.class);
        MainActivityTest.withText(settings.getWindow().getDecorView(), main.getString(R.string.mp5_marquee)).performClick();
        // The settings screen's start intent is handed back to main as a RESULT_OK result, after
        // which main must show the marquee view.
        shadowOf(main).receiveResult(settings.getIntent(), Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.marqueeView).getVisibility());
    }
}
