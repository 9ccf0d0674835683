/*
 * Wraps Android runtime permission requests for storage and audio recording. An instance holds the
 * permission set, request code and rationale text; checkAndRequest stores the callback and either
 * reports a grant at once or shows a rationale dialog whose confirm button starts the system
 * request. The activity must forward its onRequestPermissionsResult to the same instance, which
 * matches the request code and reports to the stored callback, opening the app's settings screen
 * when the system no longer offers a rationale. The static has* methods only check, without
 * prompting.
 */
package app.musicplayer.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import app.musicplayer.Strings;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionHelper {

    private Activity activity;
    private String[] permissions;
    private int requestCode;
    private String rationaleMessage;
    /**
     * Set by checkAndRequest and read later by the dialog buttons and the result handler; null
     * until checkAndRequest runs.
     */
    private PermissionCallback callback;

    public interface PermissionCallback {
        void onGranted();
        void onDenied();
    }

    public PermissionHelper(Activity activity, String[] permissions, int requestCode, String rationaleMessage) {
        this.activity = activity;
        this.permissions = permissions;
        this.requestCode = requestCode;
        this.rationaleMessage = rationaleMessage;
    }

    public static PermissionHelper storagePermissionRequest(Activity activity) {
        // Up to Android 10 (Q) it asks for write access, on later versions for read access only.
        String[] permissions = Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q
                ? new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}
                : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        // Separate request codes, 101 here and 102 for audio, let onRequestPermissionsResult
        // ignore results meant for the other helper.
        return new PermissionHelper(activity, permissions, 101,
                activity.getString(Strings.storageRationale));
    }

    public static PermissionHelper audioPermissionRequest(Activity activity) {
        return new PermissionHelper(activity, new String[]{Manifest.permission.RECORD_AUDIO}, 102,
                activity.getString(Strings.recordAudioRationale));
    }

    public static boolean hasStoragePermission(Context context) {
        String[] permissions = Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q
                ? new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}
                : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        return hasPermissions(context, permissions);
    }

    public static boolean hasAudioPermission(Context context) {
        return hasPermissions(context, new String[]{Manifest.permission.RECORD_AUDIO});
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        // Below API 23 permissions are granted at install, so the check returns true without
        // looking; an empty array also returns true.
        if (needsRuntimePermission()) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The same check as hasPermissions, run over this instance's permissions against its activity.
     */
    public boolean allGranted() {
        if (needsRuntimePermission()) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * True when any permission in the set should get an explanation; the system answers false both
     * before the first request and after the user chose not to be asked again.
     */
    public boolean shouldShowRationale() {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    public void checkAndRequest(PermissionCallback callback) {
        this.callback = callback;
        // With everything already granted the callback fires synchronously; otherwise only after
        // the user acts on the dialog and, on confirm, on the system prompt.
        if (allGranted()) {
            if (this.callback != null) {
                this.callback.onGranted();
            }
        } else {
            showRationale();
        }
    }

    private void showRationale() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Not cancelable, so back presses and outside touches don't close it and one of the two
        // buttons decides the path.
        builder.setCancelable(false);
        builder.setTitle(Strings.permissionTitle);
        builder.setMessage(rationaleMessage);
        builder.setPositiveButton(Strings.permissionConfirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirm only starts the system request; the answer reaches the callback later
                // through onRequestPermissionsResult.
                requestPermissions();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(Strings.permissionCancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onDenied();
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    public void requestPermissions() {
        if (needsRuntimePermission()) {
            // Activity.requestPermissions exists only from API 23; below that nothing is requested
            // and no result arrives, but allGranted is already true there, so the dialog is not
            // shown.
            activity.requestPermissions(permissions, requestCode);
        }
    }

    /**
     * With the single permission both factories use: granted reports onGranted; denied while a
     * rationale is still offered reports onDenied; denied with no rationale left opens the
     * settings screen and reports onDenied. An empty result array, as when the request is
     * interrupted, leaves granted false and reports onDenied.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes belong to other requests and are ignored, callback
        // included.
        if (requestCode != this.requestCode) {
            return;
        }
        boolean granted = false;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted = true;
            } else if (!shouldShowRationale()) {
                openAppSettings();
                if (callback != null) {
                    callback.onDenied();
                }
                return;
            } else {
                break;
            }
        }
        if (granted) {
            if (callback != null) {
                callback.onGranted();
            }
        } else if (callback != null) {
            callback.onDenied();
        }
    }

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI points the details screen at this app, and NEW_TASK lets it start as its
        // own task.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    private static boolean needsRuntimePermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
