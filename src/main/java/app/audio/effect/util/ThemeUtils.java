/*
 * Static helpers for status bar icon tone, color lightness and dp-to-pixel conversion.
 */
package app.audio.effect.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class ThemeUtils {

    /**
     * Dark status bar icons on a light bar, light icons otherwise.
     */
    public static void setStatusBarLight(Activity activity, boolean light) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static boolean isLightColor(int color) {
        // Gray 128 scores about 0.502 and counts as light; gray 127 scores about 0.498 and does
        // not.
        return (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255 > 0.5;
    }

    public static int dpToPx(Context context, int dp) {
        // 16 dp at density 2.75 rounds to 44 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
