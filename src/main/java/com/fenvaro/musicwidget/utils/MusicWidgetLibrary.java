/*
 * Wires the widget library to the host app. init loads a bridge class by name, and from it sets
 * the app and service sources in the two singleton managers and keeps the banner loader in a
 * static field. The app must call init before the widgets or the one-pixel activity need those
 * sources.
 */
package com.fenvaro.musicwidget.utils;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

/**
 * Entry point of the widget library: the app names its bridge class, which hands the library the
 * app's widget settings, track data and banner loader.
 */
public class MusicWidgetLibrary {

    /**
     * Stays null until an init succeeds.
     */
    private static AbsAdLoader adLoader;

    public static AbsAdLoader getAdLoader() {
        return adLoader;
    }

    public static void init(String bridgeClassName) {
        try {
            // The cast requires the named class to extend AbsBridge. A missing class, a failed
            // cast or a missing public no-arg constructor all land in the catch below.
            AbsBridge bridge = (AbsBridge) Class.forName(bridgeClassName).newInstance();
            WidgetAppManager.getInstance().setManager(bridge.getWidgetApp());
            WidgetServiceManager.getInstance().setManager(bridge.getWidgetService());
            adLoader = bridge.getAdLoader();
        } catch (Exception e) {
            // Failure is only logged. Any values set before the failing step stay, and the rest
            // stay as they were, which is null if init never succeeded.
            Log.e("MusicWidgetLibrary", "init: " + bridgeClassName, e);
        }
    }

    /**
     * Extended by the class whose name the app passes to init; it needs a public no-arg
     * constructor.
     */
    public abstract static class AbsBridge {
        public abstract WidgetAppManager.IWidgetApp getWidgetApp();

        public abstract WidgetServiceManager.IWidgetService getWidgetService();

        public abstract AbsAdLoader getAdLoader();
    }

    public abstract static class AbsAdLoader {
        public abstract void showBannerAds(Activity activity, ViewGroup adViewContainer);

        public abstract void destroyAds(Activity activity, ViewGroup adViewContainer);
    }
}
