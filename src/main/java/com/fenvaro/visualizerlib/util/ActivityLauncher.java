/*
 * Starts the full-screen visualizer for a result, putting the mode and the dark flag into the
 * intent as the extras "mode" and "dark".
 */
package com.fenvaro.visualizerlib.util;

import android.app.Activity;
import android.content.Intent;

import com.fenvaro.visualizerlib.ui.VisualizerDarkBgActivity;

/** Opens the full-screen visualizer; the opener hears back with request code 1022. */
public class ActivityLauncher {
    public static void startDarkBgActivity(Activity activity, int mode, boolean dark) {
        activity.startActivityForResult(new Intent(activity, VisualizerDarkBgActivity.class)
                .putExtra("mode", mode).putExtra("dark", dark), 1022);
    }
}
