/*
 * Each method scales by one of the display's density factors.
 */
package lib.common.ui.utils;

import android.content.Context;

/**
 * Conversions between dp, sp and pixels for the current display.
 */
public class DisplayUtils {

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static float spToPx(Context context, float sp) {
        // Uses scaledDensity, which includes the user's font scale. The result is not rounded.
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static float pxToSp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }
}
