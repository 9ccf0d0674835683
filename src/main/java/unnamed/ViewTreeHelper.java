/*
 * Adds a listener to the activity window's decor view; it fires on every layout pass until
 * something removes it.
 */
package unnamed;

import android.app.Activity;
import android.view.ViewTreeObserver;

public class ViewTreeHelper {
    public static void register(Activity activity, ViewTreeObserver.OnGlobalLayoutListener listener) {
        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }
}
