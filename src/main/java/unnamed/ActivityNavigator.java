/*
 * Static shortcuts for short toasts, from text or from a string resource, and for going back.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public class ActivityNavigator {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToastRes(Context context, int resId) {
        // Same as showToast with a resource id.
        showToast(context, resId);
    }

    public static void goBack(Activity activity) {
        // Goes through onBackPressed, so the screen's own back handling runs just as it does for
        // the back key.
        activity.onBackPressed();
    }
}
