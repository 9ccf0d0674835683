/*
 * An Application subclass that holds app-wide playback state (playlist, current index, flags read
 * from preferences) behind a static instance, and runs startup in stages. The static block runs
 * SecurityInitializer and NativeLibLoader. attachBaseContext then bootstraps, loads config, stops
 * the finalizer watchdog and runs AppInitializer. onCreate bootstraps again; if native code fails
 * to link, it sets nativeLoadFailed and returns early. Otherwise it publishes instance, then sets
 * up ads, preferences, callbacks, the background service and ServiceHub. cycleRepeatShuffle steps
 * a MusicService through its repeat and shuffle modes.
 */
package com.ralvoza.equalizerplayer;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import app.musicplayer.ui.MusicPrefs;

import com.fenvaro.musicplayer5.service.MusicService;
import com.google.ads.consent.DebugGeography;
import com.ralvoza.equalizerplayer.model.Music;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

import net.fenvaro.android.xmlparser.application.AbstractApplication;

import unnamed.AdConfig;
import unnamed.AdConsent;
import unnamed.AdManager2;
import unnamed.AdSdk;
import unnamed.ActivityLifecycleTracker;
import unnamed.ActivityResultHelper;
import unnamed.AppBootstrap;
import unnamed.AppInitializer;
import unnamed.BackgroundService;
import unnamed.ComponentCallbacksTracker;
import unnamed.ConfigLoader;
import unnamed.NativeLibLoader;
import unnamed.Logger;
import unnamed.ResourceColors;
import unnamed.SecurityInitializer;
import unnamed.ServiceHub;
import unnamed.ServiceLauncher;
import unnamed.ToastUtil;

public class MyApplication extends AbstractApplication {

    /**
     * Set when onCreate catches an UnsatisfiedLinkError, and read by SplashActivity, which then
     * closes at once.
     */
    public static boolean nativeLoadFailed;

    static {
        SecurityInitializer.init();
        NativeLibLoader.init();
    }

    public MyApplication() {
       SecurityInitializer.init();
    }

    /**
     * Finds the runtime's finalizer watchdog daemon by reflection and calls its superclass's
     * private stop method on the INSTANCE singleton. Any failure, for example when the class does
     * not exist on this runtime, is caught and only printed.
     */
    public static void stopFinalizerWatchdog() {
        try {
            // Get class java.lang.Daemons$FinalizerWatchdogDaemon
            Class<?> clazz = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
            // Get its superclass
            Class<?> clazzSuper = clazz.getSuperclass();
            // Get method of superclass "stop"
            Method methodStop = clazzSuper.getDeclaredMethod("stop");
            methodStop.setAccessible(true);
            // Get the field of INSTANCE
            Field f = clazz.getDeclaredField("INSTANCE");
            f.setAccessible(true);
            // Get the instance
            Object tmpObj = f.get(null);
            // Invoke method of instance
            methodStop.invoke(tmpObj);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
    /**
     * Assigned in onCreate only after startup succeeds, so it stays null if native loading failed.
     */
    public static MyApplication instance;

    public synchronized static MyApplication getInstance() {
        return instance;
    }
    public ArrayList<Music> playlist;
    public ArrayList<Music> shuffledPlaylist;
    public int currentIndex;
    public boolean consentGranted;
    public long lastUpdateTime;
    public long lastScanTime;
    public AdManager2 adManager;
    public boolean requestRadio;
    public int filterDuration;
    public boolean removeAds;

    public void cycleRepeatShuffle(MusicService mMusicService) {
        Logger.log("测试", "repeatMode为：" + mMusicService.getRepeatMode() + " shuffleMode为：" + mMusicService.getShuffleMode());
        // Cycles (repeat, shuffle) as (0,0) to (2,0) to (1,0) to (2,1) and back to (0,0), showing
        // a toast for each new mode. Any other pair, for example (1,1), resets to (2,0).
        if (mMusicService.getRepeatMode() == 0 && mMusicService.getShuffleMode() == 0) {
            mMusicService.setRepeatMode(2);
            mMusicService.setShuffleMode(0);
            ToastUtil.show(Toast.makeText(getApplicationContext(), getResources().getString(R.string.shuffle_on), Toast.LENGTH_SHORT));
        } else if (mMusicService.getRepeatMode() == 2 && mMusicService.getShuffleMode() == 0) {
            mMusicService.setRepeatMode(1);
            mMusicService.setShuffleMode(0);
            ToastUtil.show(Toast.makeText(getApplicationContext(), getResources().getString(R.string.repeat_current), Toast.LENGTH_SHORT));
        } else if (mMusicService.getRepeatMode() == 1 && mMusicService.getShuffleMode() == 0) {
            mMusicService.setRepeatMode(2);
            mMusicService.setShuffleMode(1);
            ToastUtil.show(Toast.makeText(getApplicationContext(), getResources().getString(R.string.smart_shuffle_on), Toast.LENGTH_SHORT));
        } else if (mMusicService.getRepeatMode() == 2 && mMusicService.getShuffleMode() == 1) {
            mMusicService.setRepeatMode(0);
            mMusicService.setShuffleMode(0);
            ToastUtil.show(Toast.makeText(getApplicationContext(), getResources().getString(R.string.shuffle_off), Toast.LENGTH_SHORT));
        } else {
            mMusicService.setRepeatMode(2);
            mMusicService.setShuffleMode(0);
            ToastUtil.show(Toast.makeText(getApplicationContext(), getResources().getString(R.string.shuffle_on), Toast.LENGTH_SHORT));
        }
    }

    public int startupCount = 0;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        AppBootstrap.init(this);
        try {
            ConfigLoader.load(this);
            // Config loading and the watchdog stop share one catch, so a ConfigLoader failure
            // skips the watchdog stop. AppInitializer.run still runs either way.
            stopFinalizerWatchdog();
        } catch (Throwable e) {
            Logger.log("", "Error##" + e.getMessage());
        }
        AppInitializer.run();
    }

    @Override
    public String[] getTestDeviceIds() {
        return new String[0];
    }

    public Music getCurrentMusic() {
        if (playlist == null || playlist.size() <= 0) {
            return null;
        } else {
            // An out-of-range index, such as 5 for a three-song list or -1, is reset to 0 and
            // written back to the field. The list is non-empty here, so the following check always
            // passes.
            currentIndex = currentIndex >= 0 && currentIndex < playlist.size() ? currentIndex : 0;
            if (currentIndex < playlist.size()) {
                return playlist.get(currentIndex);
            } else {
                return null;
            }
        }
    }

    public final void initAds() {
        AdConfig config = new AdConfig.Builder(this).build();
        AdSdk.getInstance().init(config);
        AdConsent.setVerbose(false);
        AdConsent.disable();
        AdConsent.setEnabled(false);
        }

    @Override
    public DebugGeography getDebugGeography() {
        return null;
    }

    @Override
    public boolean isDebugMode() {
        return false;
    }

    @Override
    public int getAppType() {
        return 0;
    }

    @Override
    public String getAppName() {
        return "MusicPlayer5";
    }

    public final void loadPreferences() {
        removeAds = (boolean) MusicPrefs.get(this, "is_remove_ads", false);
        requestRadio = (boolean) MusicPrefs.get(this, "is_request_radio", false);
        // Defaults to 30. This line reads through getInstance(), which onCreate sets before it
        // calls this method.
        filterDuration = (int) MusicPrefs.get(getInstance(), "filter_duration", 30);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On Android 10 and up, the stored comma-separated string is split and given to
            // ActivityResultHelper; an empty value becomes null.
            String modifyAllMusicUri = (String) MusicPrefs.get(this, "modifyAllMusic", "");
            ActivityResultHelper.setModifyAllMusic(TextUtils.isEmpty(modifyAllMusicUri) ? null : modifyAllMusicUri.split(","));
        }
    }

    public final void setupHooks() {

    }

    @Override
    public void onCreate() {
        try {
            super.onCreate();
            AppBootstrap.init(this);
        } catch (java.lang.UnsatisfiedLinkError e) {
            Logger.log("Error", "##" + e.getMessage());
            // The rest of startup is skipped and instance stays null; this flag tells
            // SplashActivity to close.
            nativeLoadFailed = true;
            SecurityInitializer.init();
            return;
        }

        // Must come before loadPreferences, which reads preferences through getInstance().
        instance = this;

        initAds();

        loadPreferences();

        setupHooks();

        registerCallbacks();

        ServiceLauncher.start(getApplicationContext(), BackgroundService.class.getName());
        ServiceLauncher.setThemeColor(ResourceColors.getColor(this, R.color.colorPrimary));

        ServiceHub.Companion.getInstance().start();

         SecurityInitializer.init();
    }

    public final void registerCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker(this));
        registerComponentCallbacks(new ComponentCallbacksTracker(this));
    }

    public void setRequestRadio(boolean requestRadio) {
        this.requestRadio = requestRadio;
        // Keeps the field and the stored preference in step, so loadPreferences restores the same
        // value on the next launch.
        MusicPrefs.put(this, "is_request_radio", requestRadio);
    }
}
