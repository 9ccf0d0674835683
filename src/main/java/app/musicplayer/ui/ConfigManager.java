/*
 * Keeps one process-wide set of feature switches in memory. load copies each saved value over its
 * field, using the field's current value as the default when nothing is saved. It must run before
 * the getters reflect saved choices; until then they return the initial values below. Setters
 * change the field first and then persist it.
 */
package app.musicplayer.ui;

import android.content.Context;

/**
 * In-memory copy of the feature switches; each setter writes through to MusicPrefs, and load()
 * reads them back at start.
 */
public class ConfigManager {
    /**
     * Created lazily under the class lock; the fields themselves are read and written without
     * synchronization.
     */
    private static ConfigManager instance;

    /**
     * Defaults when nothing is saved: shake off, sensitivity 100, every other switch on.
     */
    private boolean shakeEnabled = false;
    private int shakeSensitivity = 100;
    private boolean swipeBackEnabled = true;
    private boolean vibrationEnabled = true;
    private boolean visualizerEnabled = true;
    private boolean lyricEnabled = true;
    private boolean fadeEnabled = true;
    private boolean lockscreenEnabled = true;
    private boolean lockscreenAlbumEnabled = true;
    private boolean headsetControlEnabled = true;

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    public void load(Context context) {
        // Each result is cast to the field's type, so every key must hold a value of that type.
        shakeEnabled = (boolean) MusicPrefs.get(context, "shake_enabled", shakeEnabled);
        shakeSensitivity = (int) MusicPrefs.get(context, "shake_sensitivity", shakeSensitivity);
        swipeBackEnabled = (boolean) MusicPrefs.get(context, "swipe_back_enabled", swipeBackEnabled);
        vibrationEnabled = (boolean) MusicPrefs.get(context, "vibration_enabled", vibrationEnabled);
        visualizerEnabled = (boolean) MusicPrefs.get(context, "visualizer_enabled", visualizerEnabled);
        lyricEnabled = (boolean) MusicPrefs.get(context, "lyric_enabled", lyricEnabled);
        fadeEnabled = (boolean) MusicPrefs.get(context, "fade_enabled", fadeEnabled);
        lockscreenEnabled = (boolean) MusicPrefs.get(context, "lockscreen_enabled", lockscreenEnabled);
        lockscreenAlbumEnabled = (boolean) MusicPrefs.get(context, "lockscreen_album_enabled", lockscreenAlbumEnabled);
        headsetControlEnabled = (boolean) MusicPrefs.get(context, "headset_control_enabled", headsetControlEnabled);
    }

    /**
     * Returns the same shared instance, so changes made through it are seen everywhere.
     */
    public ConfigManager getConfig() {
        return this;
    }

    public boolean isShakeEnabled() {
        return shakeEnabled;
    }

    public void setShakeEnabled(Context context, boolean enabled) {
        shakeEnabled = enabled;
        // The memory copy changes before the write, so readers in this process see the new value
        // at once.
        MusicPrefs.put(context, "shake_enabled", enabled);
    }

    /**
     * Loaded from shake_sensitivity but never set in this class, so only load changes it.
     */
    public int getShakeSensitivity() {
        return shakeSensitivity;
    }

    public boolean isSwipeBackEnabled() {
        return swipeBackEnabled;
    }

    public void setSwipeBackEnabled(Context context, boolean enabled) {
        swipeBackEnabled = enabled;
        MusicPrefs.put(context, "swipe_back_enabled", enabled);
    }

    public boolean isVibrationEnabled() {
        return vibrationEnabled;
    }

    /**
     * isVibrateEnabled, isLockScreenEnabled and isShowCover are second names for the vibration,
     * lock screen and lock screen album fields, and always agree with them.
     */
    public boolean isVibrateEnabled() {
        return vibrationEnabled;
    }

    public void setVibrationEnabled(Context context, boolean enabled) {
        vibrationEnabled = enabled;
        MusicPrefs.put(context, "vibration_enabled", enabled);
    }

    public boolean isVisualizerEnabled() {
        return visualizerEnabled;
    }

    public void setVisualizerEnabled(Context context, boolean enabled) {
        visualizerEnabled = enabled;
        MusicPrefs.put(context, "visualizer_enabled", enabled);
    }

    public boolean isLyricEnabled() {
        return lyricEnabled;
    }

    public void setLyricEnabled(Context context, boolean enabled) {
        lyricEnabled = enabled;
        MusicPrefs.put(context, "lyric_enabled", enabled);
    }

    public boolean isFadeEnabled() {
        return fadeEnabled;
    }

    public void setFadeEnabled(Context context, boolean enabled) {
        fadeEnabled = enabled;
        MusicPrefs.put(context, "fade_enabled", enabled);
    }

    public boolean isLockscreenEnabled() {
        return lockscreenEnabled;
    }

    public boolean isLockScreenEnabled() {
        return lockscreenEnabled;
    }

    public void setLockscreenEnabled(Context context, boolean enabled) {
        lockscreenEnabled = enabled;
        MusicPrefs.put(context, "lockscreen_enabled", enabled);
    }

    public boolean isLockscreenAlbumEnabled() {
        return lockscreenAlbumEnabled;
    }

    public boolean isShowCover() {
        return lockscreenAlbumEnabled;
    }

    public void setLockscreenAlbumEnabled(Context context, boolean enabled) {
        lockscreenAlbumEnabled = enabled;
        MusicPrefs.put(context, "lockscreen_album_enabled", enabled);
    }

    public boolean isHeadsetControlEnabled() {
        return headsetControlEnabled;
    }
}
