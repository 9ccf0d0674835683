/*
 * One shared instance answers the overlay check.
 */
package shared.core.permission;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Whether the app may draw over other apps (floating player, desktop lyrics).
 */
public class FloatWindowPermission {
    private static final FloatWindowPermission instance = new FloatWindowPermission();

    public static FloatWindowPermission getInstance() {
        return instance;
    }

    public boolean isGranted(Context context) {
        // Before Android 6 this permission comes with installation, so the answer there is always
        // true; from Android 6 on the system setting decides.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }
}
