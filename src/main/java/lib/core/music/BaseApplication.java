/*
 * Sets the order of start-up. The parent's onCreate runs first, then the settings load, then the
 * libraries are set up, so initLibraries can rely on loaded settings.
 */
package lib.core.music;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.ralvoza.equalizerplayer.MyApplication;

import app.musicplayer.ui.ConfigManager;
import app.musicplayer.ui.PlayerSettings;
import app.musicplayer.ui.SortSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the player's Application: after the equalizer player's start-up it loads the player
 * settings, then sets up the libraries. Subclasses add to both steps.
 */
public abstract class BaseApplication extends MyApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        initSettings();
        initLibraries();
    }

    /** Activities of the libraries that the app runs besides its own screens. */
    @NonNull
    public List<Class<? extends Activity>> getActivityClasses() {
        // Returns a new empty list on each call; subclasses override it to add activities.
        return new ArrayList<>();
    }

    protected void initLibraries() {
    }

    protected void initSettings() {
        // Player, config and sort settings are each loaded into their own singleton.
        PlayerSettings.getInstance().load(this);
        ConfigManager.getInstance().load(this);
        SortSettings.getInstance().load(this);
    }

    public int getPlayMode() {
        // Reads the mode from PlayerSettings, which is meaningful only after initSettings has run.
        return PlayerSettings.getInstance().mode;
    }
}
