/*
 * Adds FLAG_LAYOUT_NO_LIMITS to the activity's window, letting its layout extend past screen
 * decorations such as the status bar.
 */
package unnamed;

import android.app.Activity;
import android.view.WindowManager;

/** Lets a screen use the whole display, under the status bar. */
public class WindowUtils {
    public static void prepareFullScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }
}
