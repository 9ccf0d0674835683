/*
 * Keeps the application context in a static field from onCreate on, so code without a context can
 * reach one; getContext returns null before onCreate runs. Subclasses answer the test devices, the
 * debug geography and the app's identity settings.
 */
package net.fenvaro.android.xmlparser.application;

import android.app.Application;
import android.content.Context;

import com.google.ads.consent.DebugGeography;

/** Base of the app's Application: the promotion library's settings that each app answers. */
public abstract class AbstractApplication extends Application {
    /**
     * Holds the application context rather than an activity, so keeping it in a static field holds
     * no screen in memory.
     */
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public abstract String[] getTestDeviceIds();

    public abstract DebugGeography getDebugGeography();

    public abstract boolean isDebugMode();

    public abstract int getAppType();

    public abstract String getAppName();
}
