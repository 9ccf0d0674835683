/*
 * Sets a window's status bar colour and derives a darker shade of a colour.
 */
package lib.audio.effect.util;

import android.app.Activity;
import android.graphics.Color;

public class StatusBarUtils {

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    /**
     * The colour a little darker, as status bars are drawn beside their screen's colour.
     */
    public static int adjustColor(int color) {
        // Alpha is kept and each channel is scaled by 0.8 and rounded, so 0xFF3366CC becomes
        // 0xFF2952A3.
        return Color.argb(Color.alpha(color), Math.round(Color.red(color) * 0.8f),
                Math.round(Color.green(color) * 0.8f), Math.round(Color.blue(color) * 0.8f));
    }
}
