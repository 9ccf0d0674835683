/*
 * Stateless static helpers: status bar colour and transparency for an activity, the status bar
 * height, and dp-to-pixel conversion from the context's display metrics.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import net.fenvaro.android.xmlparser.SystemUtil;

/**
 * Status bar and size helpers for the online music screens.
 */
public class ActivityHelper {

    public static void setTransparentStatusBar(Activity activity) {
        SystemUtil.initSystemBar(activity);
    }

    public static void setStatusBarColor(Activity activity, int colorRes) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }

    public static int getStatusBarHeight(Context context) {
        // The height is the platform's own dimension, looked up by name; if the lookup finds
        // nothing the id is 0, and the method returns 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int dp2px(Context context, int dp) {
        // The cast truncates, so at density 1.5, 15 dp is 22.5 pixels and becomes 22.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int dpToPx(Context context, int dp) {
        // Same result as dp2px under another name.
        return dp2px(context, dp);
    }
}
