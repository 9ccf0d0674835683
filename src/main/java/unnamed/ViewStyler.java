/*
 * Holds the scroll-bar settings in static fields shared by the whole process. Two helpers apply a
 * bar style or a thumb colour to a single view.
 */
package unnamed;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.widget.ScrollView;

import androidx.core.content.ContextCompat;

import cn.voilet.musicplaypro.R;

/**
 * How scroll views show their scroll bar: mode 3 hides it; otherwise it sits on the chosen side
 * in the colour resource scrollBarColor (scrollBarColorAlt for the alternate style).
 */
public final class ViewStyler {

    public static int scrollBarMode;
    public static boolean scrollBarOnLeft;
    public static int scrollBarColor = R.color.scroll_bar;
    public static int scrollBarColorAlt = R.color.scroll_bar_alt;

    private ViewStyler() {
    }

    /**
     * Style 1 is the alternate style: the scroll bar floats over the content.
     */
    public static void styleScrollView(ScrollView view, int style) {
        // Any style other than 1 keeps the bar inset, where it takes its own room beside the
        // content.
        view.setScrollBarStyle(style == 1 ? View.SCROLLBARS_INSIDE_OVERLAY : View.SCROLLBARS_INSIDE_INSET);
    }

    public static void applyScrollBarColor(View view, int colorResId) {
        // The thumb drawable setter exists only from Android 10 (API 29); on older versions the
        // bar keeps its default colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The colour resource is resolved against the view's own context, so a colour that
            // depends on the theme follows the view.
            view.setVerticalScrollbarThumbDrawable(new ColorDrawable(ContextCompat.getColor(view.getContext(), colorResId)));
        }
    }
}
