/*
 * One shared holder for the app's widget settings: MusicWidgetLibrary.init stores the IWidgetApp
 * here, and widget code reads it to find the screen to open, the service to start and the action
 * string for each button.
 */
package com.fenvaro.musicwidget.utils;

import android.app.Activity;
import android.app.Service;

/**
 * Holds the app's answers to the widgets: which screen a tap opens, which service runs the
 * buttons, and the action of each button.
 */
public class WidgetAppManager {

    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static final WidgetAppManager instance = new WidgetAppManager();

    /**
     * Null until set by init. Readers must check it, as WidgetOnePixelActivity does.
     */
    private IWidgetApp manager;

    public static WidgetAppManager getInstance() {
        return instance;
    }

    public IWidgetApp getManager() {
        return manager;
    }

    public void setManager(IWidgetApp manager) {
        this.manager = manager;
    }

    public interface IWidgetApp {
        Class<? extends Activity> getActivityClass();

        Class<? extends Service> getServiceClass();

        boolean hideFavorite();

        String getFavoriteAction();

        String getNextAction();

        String getPlayAction();

        String getPlayModeAction();

        String getPreviousAction();
    }
}
