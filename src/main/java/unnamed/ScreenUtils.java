/*
 * Static helpers over the context's display metrics and the platform's own dimension resources.
 * Navigation bar sizes are looked up by resource name and come back as 0 when the system does not
 * define them.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

/** Sizes of the screen and of the navigation bar, in pixels. */
public class ScreenUtils {
    /** A screen shown over the keyguard: it shows while locked and turns the display on. */
    public static void prepare(Activity activity) {
        // setShowWhenLocked and setTurnScreenOn exist from API 27, so older systems are left
        // unchanged here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            activity.setShowWhenLocked(true);
            activity.setTurnScreenOn(true);
        }
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /** The height of the screen, less the navigation bar unless it is asked for. */
    public static int getScreenHeight(Context context, boolean withNavigationBar) {
        // With withNavigationBar true, the bar's height is added to the metrics height. For
        // example, 1920 + 126 = 2046; with false the result stays 1920.
        return getScreenHeight(context) + (withNavigationBar ? getNavigationBarHeight(context) : 0);
    }

    public static int getNavigationBarHeight(Context context) {
        return dimension(context, "navigation_bar_height");
    }

    public static int getNavigationBarWidth(Context context) {
        return dimension(context, "navigation_bar_width");
    }

    private static int dimension(Context context, String name) {
        // getIdentifier returns 0 for an unknown name, so a missing dimension yields 0 instead of
        // throwing.
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel. For example, 10dp at density
        // 2.75 gives 27.5 + 0.5 = 28, and at 2.625 gives 26.75, which becomes 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
