package com.fenvaro.marquee;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the edge-light switch, saved across runs.
 */
public class MarqueeLibrary {
    private static SharedPreferences prefs;

    public static void init(Application application) {
        prefs = application.getSharedPreferences("marquee", Context.MODE_PRIVATE);
    }

    public static boolean isEnabled() {
        return prefs != null && prefs.getBoolean("enabled", false);
    }

    public static void setEnabled(boolean enabled) {
        if (prefs != null) prefs.edit().putBoolean("enabled", enabled).apply();
    }
}
