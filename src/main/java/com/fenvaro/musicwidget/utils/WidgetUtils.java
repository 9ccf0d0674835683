/*
 * Thin static wrappers that let widget code convert dp to pixels and format playback times through
 * the shared UI libraries.
 */
package com.fenvaro.musicwidget.utils;

import android.content.Context;

import lib.common.ui.utils.DisplayUtils;
import shared.common.ui.util.TimeFormatter;

public class WidgetUtils {

    public static int dp2px(Context context, int dp) {
        return DisplayUtils.dpToPx(context, dp);
    }

    /**
     * Milliseconds as mm:ss, or h:mm:ss from an hour on.
     */
    public static String stringForTime(int millis) {
        return TimeFormatter.format(millis);
    }
}
