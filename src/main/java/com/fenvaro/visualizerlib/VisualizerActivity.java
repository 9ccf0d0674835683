/*
 * Static window-size helpers. getStatusBarHeight reads the platform's status_bar_height dimension.
 */
package com.fenvaro.visualizerlib;

import android.app.Activity;
import android.content.res.Resources;

/**
 * Window measurements the visualizer screens lay themselves out by.
 */
public final class VisualizerActivity {

    private VisualizerActivity() {
    }

    public static int getStatusBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimension, and the height is then
        // 0 pixels.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
