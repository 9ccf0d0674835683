/*
 * Reports whether music can be read by asking PermissionHelper for the storage permission, adding
 * no check of its own.
 */
package unnamed;

import android.content.Context;

import app.musicplayer.ui.PermissionHelper;

/** On Android 10 and later: whether the app may read the device's music. */
public class AndroidQHelper {
    public static boolean hasScopedAccess(Context context) {
        return PermissionHelper.hasStoragePermission(context);
    }
}
