/*
 * Converts dp to whole pixels, rounding to the nearest: 10 dp at density 1.5 gives 15 px.
 */
package lib.audio.effect.util;

import android.content.Context;

public class DimenUtils {

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
