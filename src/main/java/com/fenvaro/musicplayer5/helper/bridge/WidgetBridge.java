/*
 * Each getter builds a new object on every call: the app config, DefaultCallback as the playback
 * service, and the ad loader. Nothing is cached here.
 */
package com.fenvaro.musicplayer5.helper.bridge;

import com.fenvaro.musicplayer5.widget.DefaultCallback;
import com.fenvaro.musicplayer5.widget.WidgetAdLoader;
import com.fenvaro.musicplayer5.widget.WidgetAppConfig;
import com.fenvaro.musicwidget.utils.MusicWidgetLibrary;
import com.fenvaro.musicwidget.utils.WidgetAppManager;
import com.fenvaro.musicwidget.utils.WidgetServiceManager;

/**
 * What the widget library loads by class name: this app's actions and screens, its playback data
 * and its banner ads.
 */
public class WidgetBridge extends MusicWidgetLibrary.AbsBridge {
    public WidgetAppManager.IWidgetApp getWidgetApp() {
        return new WidgetAppConfig();
    }

    public WidgetServiceManager.IWidgetService getWidgetService() {
        return new DefaultCallback();
    }

    public MusicWidgetLibrary.AbsAdLoader getAdLoader() {
        return new WidgetAdLoader();
    }
}
