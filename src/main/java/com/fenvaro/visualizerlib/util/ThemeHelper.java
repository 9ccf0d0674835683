/*
 * Reads theme and display facts from an activity's resources: accent colour, display metrics,
 * navigation bar height and orientation. Each call looks the value up afresh.
 */
package com.fenvaro.visualizerlib.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public final class ThemeHelper {

    private ThemeHelper() {
    }

    /**
     * The theme's accent colour, or cyan when the theme has none.
     */
    public static int getThemeColor(Activity activity) {
        TypedValue value = new TypedValue();
        // The attribute may resolve to something other than a colour, so value.data is used only
        // when its type lies in the colour-int range.
        if (activity.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return 0xff00fcff;
    }

    public static DisplayMetrics getScreenMetric(Activity activity) {
        return activity.getResources().getDisplayMetrics();
    }

    public static int getNavigationBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        // getIdentifier gives 0 when the system dimen is absent, and the height is then 0.
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static boolean isPortrait(Activity activity) {
        // Anything but landscape, including an undefined orientation, counts as portrait.
        return activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }
}
