/*
 * Thin wrappers over Android debug logging: one writes under the fixed library tag, the other
 * under a tag the caller picks.
 */
package com.fenvaro.visualizerlib.util;

import android.util.Log;

public final class Logger {

    private static final String TAG = "VisualizerLib";

    private Logger() {
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void debugWithTag(String tag, String message) {
        Log.d(tag, message);
    }
}
