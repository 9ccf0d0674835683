/*
 * Application subclass that makes itself reachable through a static accessor, adds its own
 * activities to the base class's activity list, and extends the base class's library and settings
 * setup hooks. onCreate stores the singleton before it delegates. initLibraries hands bridge
 * classes and callbacks to several libraries, and registers a playback-state listener that starts
 * or stops the lyric service on the running MusicService.
 */
package com.fenvaro.musicplayer5;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.fenvaro.marquee.MarqueeLibrary;
import com.fenvaro.marquee.MarqueeOnePixelActivity;
import com.fenvaro.musicbase.tempo.TempoSettings;
import com.fenvaro.musicplayer5.ads.AppBridge;
import com.fenvaro.musicplayer5.helper.AdsBridge;
import com.fenvaro.musicplayer5.helper.NightModeUtils;
import com.fenvaro.musicplayer5.helper.PlayQueueManager;
import com.fenvaro.musicplayer5.helper.bridge.PluginBridge;
import com.fenvaro.musicplayer5.helper.bridge.WidgetBridge;
import com.fenvaro.musicplayer5.helper.playlist.PlaylistCallback;
import com.fenvaro.musicplayer5.service.MusicService;
import com.fenvaro.musicplayer5.ui.activity.LockScreenActivity;
import com.fenvaro.musicwidget.activity.WidgetOnePixelActivity;
import com.fenvaro.musicwidget.utils.MusicWidgetLibrary;

import androidx.multidex.MultiDex;

import lib.core.ads.config.AdsConfig;
import app.audio.effect.util.EffectState;
import app.ui.util.AdEventHub;
import app.ui.util.LyricFileUtils;
import lib.core.monitor.StateMonitor;
import lib.core.music.BaseApplication;
import lib.core.music.util.ContextHolder;
import lib.core.plugin.PluginRegistry;

import java.util.ArrayList;
import java.util.List;

public class CooApplication extends BaseApplication {
    /**
     * Assigned in onCreate and never cleared, so it is null only before the application object has
     * been created.
     */
    private static CooApplication instance;
    public boolean active = true;
    /**
     * Returns null if it is called before onCreate has run.
     */
    public static synchronized CooApplication getInstance() {
        return instance;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install needs the base context that super.attachBaseContext has just attached,
        // so it must come after that call.
        MultiDex.install(this);
    }

    @Override
    public String getAppName() {
        return "MusicPlayer5";
    }

    @NonNull
    @Override
    public List<Class<? extends Activity>> getActivityClasses() {
        // Copies the inherited list into a new ArrayList so the three additions do not change the
        // list the base class returned. The lock-screen activity and the two one-pixel activities
        // go after the inherited entries.
        List<Class<? extends Activity>> list = new ArrayList<>(super.getActivityClasses());
        list.add(LockScreenActivity.class);
        list.add(WidgetOnePixelActivity.class);
        list.add(MarqueeOnePixelActivity.class);
        return list;
    }

    @Override
    public void onCreate() {
        // Assigned before super.onCreate so getInstance already returns this object while the base
        // class runs its own creation steps.
        instance = this;
        super.onCreate();
    }
    @Override
    protected void initLibraries() {
        super.initLibraries();
        MarqueeLibrary.init(this);
        // The listener gets a playing flag. With no MusicService instance it does nothing;
        // otherwise true starts the lyric service and false stops it.
        StateMonitor.register(this, playing -> {
            if (MusicService.getInstance() != null) {
                if (playing) {
                    MusicService.getInstance().startLyricService();
                } else {
                    MusicService.getInstance().stopLyricService();
                }
            }
        });
        // The ads and widget libraries are given bridge classes by fully qualified name, not as
        // instances.
        AdsConfig.setBridgeClassName(AdsBridge.class.getName());
        MusicWidgetLibrary.init(WidgetBridge.class.getName());
        ContextHolder.getInstance().init(this);
        // Empties the play queue each time the application sets up its libraries.
        PlayQueueManager.getInstance().clear();
        PluginRegistry.register(new PluginBridge());
        AdEventHub.setCallback(new AppBridge());
        LyricFileUtils.setCallback(new PlaylistCallback());
    }

    @Override
    protected void initSettings() {
        super.initSettings();
        EffectState.getInstance().init(this, false);
        NightModeUtils.initNightMode(this);
        TempoSettings.getInstance().load(this);
    }
}
