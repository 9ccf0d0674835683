/*
 * Static helpers for other screens. One starts a service of this app by class name and only logs a
 * failure. The others hold a theme colour, which getNavigationBarColor reads back. The banner and
 * release calls do nothing, and isLightNavigationBar always answers false.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

/** Starts a service of this app by class name, and keeps the theme colour its notifications use. */
public class ServiceLauncher {
    public static int themeColor;

    public static void start(Context context, String className) {
        try {
            context.startService(new Intent().setClassName(context, className));
        } catch (RuntimeException e) {
            // A RuntimeException from startService is logged with the class name and swallowed, so
            // callers never see a failed start.
            Logger.log("ServiceLauncher", "start " + className + ": " + e.getMessage());
        }
    }

    public static void setThemeColor(int color) {
        themeColor = color;
    }

    /** Puts the host's banner into a screen's ad container; the ad service is not here, so it stays empty. */
    public static void showBanner(android.widget.FrameLayout container) {
    }

    /** The navigation bar colour the host asks for, or -77 for none. */
    public static int getNavigationBarColor() {
        // A colour of 0 counts as not set.
        return themeColor != 0 ? themeColor : -77;
    }

    /** Whether the navigation bar is light. */
    public static boolean isLightNavigationBar() {
        return false;
    }

    /** Lets go of the screen's ad. */
    public static void release() {
    }
}
