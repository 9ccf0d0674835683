/*
 * Helpers over the display metrics of the context's resources. At density 2.75, 8dp is 22px, and
 * 3dp is 8.25, which rounds to 8.
 */
package com.fenvaro.videoplayer.util;

import android.content.Context;

/** Pixels from density-independent sizes, and the screen's width. */
public final class DimenUtils {

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
