/*
 * Static helpers for the screen width in pixels, dp-to-pixel conversion and a device maker check.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import lib.common.ui.utils.DisplayUtils;

public class DisplayUtil {
    /** Makers whose launchers accept a pin request for a widget without ever showing it. */
    private static final List<String> PIN_UNSUPPORTED = Arrays.asList("xiaomi", "vivo", "oppo");

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dp2px(Context context, int dp) {
        return DisplayUtils.dpToPx(context, dp);
    }

    public static boolean isUnsupported() {
        // Lower-cased with Locale.ROOT, so the match does not depend on the device language. A
        // maker not in the list returns false.
        return PIN_UNSUPPORTED.contains(Build.MANUFACTURER.toLowerCase(Locale.ROOT));
    }
}
