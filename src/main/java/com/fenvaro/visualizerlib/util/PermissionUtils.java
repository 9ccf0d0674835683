/*
 * Checks and requests runtime permissions through the AndroidX compatibility helpers, so the same
 * calls work on every API level. Record-audio can be both checked and requested; camera can only
 * be checked.
 */
package com.fenvaro.visualizerlib.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public final class PermissionUtils {

    private PermissionUtils() {
    }

    /**
     * Asks only when the permission is missing; the answer arrives under requestCode.
     */
    public static void requestRecordAudioPermission(Activity activity, int requestCode) {
        // When the permission is already granted, no request is made, so no result arrives for
        // requestCode.
        if (!hasRecordAudioPermission(activity)) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, requestCode);
        }
    }

    public static boolean hasRecordAudioPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasCameraPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }
}
