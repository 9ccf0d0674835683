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
            Logger.log("ServiceLauncher", "start " + className + ": " + e.getMessage());
        }
    }

    public static void setThemeColor(int color) {
        themeColor = color;
    }
}
