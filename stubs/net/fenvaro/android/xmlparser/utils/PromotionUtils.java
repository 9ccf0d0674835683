/* Stand-in for the promotion SDK (net.fenvaro.android.xmlparser), which no registry serves: it offers no promotions, gifts or ads. */
package net.fenvaro.android.xmlparser.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PromotionUtils {
    public static boolean isPromotionEnabled(Context context) {
        return false;
    }

    public static void rateApp(Activity activity) {
        openApp(activity, activity.getPackageName(), "rate");
    }

    /** Opens the store page of the package. */
    public static void openApp(Context context, String packageName, String source) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
