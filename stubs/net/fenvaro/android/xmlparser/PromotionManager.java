/* Stand-in for the promotion SDK (net.fenvaro.android.xmlparser), which no registry serves: it offers no promotions, gifts or ads. */
package net.fenvaro.android.xmlparser;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class PromotionManager {
    public static void initialize(Activity activity, boolean showDialog) {
    }

    public static void showPromotionIcon(Activity activity, ViewGroup layout, ImageView icon, TextView info) {
    }

    public static boolean isAdFree() {
        return false;
    }

    public static int getGiftCount() {
        return 0;
    }
}
