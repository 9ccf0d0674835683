/*
 * A JUnit rule that puts songs in the media store, starts MusicService over them and waits until
 * the service has a current song; after() stops it once the test ends. deliverCommands uses the
 * controller that startService keeps, so startService must be called first. The static helpers
 * wrap the shadow AppWidgetManager, the main looper and the shadow's queues of started intents.
 * Tests use them to place widgets, let posted work run and capture what a click launched.
 */
package com.fenvaro.musicwidgetlib.widget;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.fenvaro.musicplayer5.helper.PlayQueueManager;
import com.fenvaro.musicplayer5.service.MusicService;
import com.fenvaro.musicplayer5.service.PlaybackController;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

/**
 * Songs in the media store and the music service playing from them, as the widget tests need; the
 * service stops after each test.
 */
public final class WidgetFixture extends ExternalResource {
    /**
     * Set by startService and left null when a test never starts the service; after() uses that
     * null to skip teardown.
     */
    private ServiceController<MusicService> service;

    public void startService(String... titles) throws InterruptedException {
        startService(null, titles);
    }

    /** The same, the service started with that command as the system starts it. */
    public void startService(Intent command, String... titles) throws InterruptedException {
        // The queue lives in a process-wide singleton, so any queue left by an earlier test is
        // cleared first.
        PlayQueueManager.getInstance().setQueue(null);
        Application app = RuntimeEnvironment.getApplication();
        // Each title becomes one audio row: "Alpha" gives artist "Alpha Band", file "Alpha.mp3"
        // under Music/, and a duration of 200 000 ms.
        for (String title : titles) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Media.TITLE, title);
            values.put(MediaStore.Audio.Media.ARTIST, title + " Band");
            values.put(MediaStore.Audio.Media.DISPLAY_NAME, title + ".mp3");
            values.put(MediaStore.Audio.Media.RELATIVE_PATH, "Music/");
            values.put(MediaStore.Audio.Media.DURATION, 200_000);
            app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        }
        // create runs only onCreate. onStartCommand is run only when a command intent was given,
        // as the system would deliver it.
        service = Robolectric.buildService(MusicService.class, command).create();
        if (command != null) service.startCommand(0, 1);
        // Registers MusicService with the ActivityManager shadow, so code that lists running
        // services finds it running.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, MusicService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        // Runs at most 500 rounds of settling and a 10 ms sleep, stopping as soon as a current
        // song exists. If none appears, the loop ends without failing.
        for (int i = 0; i < 500 && PlaybackController.getCurrentSong() == null; i++) {
            settle();
            Thread.sleep(10);
        }
        // Repeat the list, so that next goes on from the last song.
        PlaybackController.setPlayMode(1);
    }

    @Override
    protected void after() {
        if (service == null) return;
        // Play mode is held in static state that outlives the test, so it is set back to 0 before
        // the service is destroyed.
        PlaybackController.setPlayMode(0);
        service.destroy();
        PlayQueueManager.getInstance().setQueue(null);
    }

    /** Places a widget of that provider on the home screen; returns the view it shows. */
    public static View place(Class<? extends AppWidgetProvider> provider, int layout) {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        // Unlike MusicWidgetLibTest.place, no update broadcast is sent here, so the view is
        // whatever the shadow built when the widget was created.
        return widgets.getViewFor(widgets.createWidget(provider, layout));
    }

    /** Lets the service's posted work (song loading, widget refreshes) run. */
    public static void settle() {
        // Runs main-looper tasks that are due within the next second, including delayed ones.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Taps a widget view and returns the intent its click sent to an activity. */
    public static Intent click(View button) {
        button.performClick();
        settle();
        // Returns null if the click launched no activity.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Hands the service the commands it was started with, as the system does. */
    public void deliverCommands() {
        Intent intent;
        // Robolectric records startService calls instead of running them, so each recorded intent
        // is passed to the live service in turn, always with start id 1.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            service.get().onStartCommand(intent, 0, 1);
        }
        settle();
    }
}
