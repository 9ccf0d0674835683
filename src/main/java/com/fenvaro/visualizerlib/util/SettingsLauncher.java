/*
 * Sends the user to the system overlay-permission screen, scoped to this package by a "package:"
 * URI. The outcome comes back to the activity under the caller's request code.
 */
package com.fenvaro.visualizerlib.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public final class SettingsLauncher {

    private SettingsLauncher() {
    }

    /**
     * Opens the system page where the user lets this app draw over other apps.
     */
    public static void openOverlayPermissionSettings(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, requestCode);
    }
}
