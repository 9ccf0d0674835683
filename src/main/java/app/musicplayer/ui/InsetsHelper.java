/*
 * Applies window insets as padding to a view.
 */
package app.musicplayer.ui;

import android.content.Context;
import android.view.View;
import android.view.WindowInsets;

/**
 * Pads the captured view by the system bar insets that reached the dispatched view.
 */
public final class InsetsHelper {
    public static void applyInsets(Context context, View target, View dispatched, WindowInsets insets) {
        // Replaces all four paddings outright, so padding set in the layout is overwritten; each
        // inset pass sets them again.
        target.setPadding(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
    }
}
