/*
 * Colours an activity's status bar and can switch its icons to the dark variant.
 */
package unnamed;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public class StatusBarUtil {

    /** Colours the status bar; darkIcons asks for dark icons, for a light colour. */
    public static void setColor(Activity activity, int color, boolean darkIcons) {
        activity.getWindow().setStatusBarColor(color);
        // The light-status-bar flag exists only from API 23 (M) on, so older devices get just the
        // colour. OR-ing it in keeps the window's other system UI flags.
        if (darkIcons && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
