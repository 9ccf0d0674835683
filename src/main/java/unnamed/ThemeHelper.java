/*
 * Puts the AppCompat no-action-bar theme on an activity. It affects only views inflated
 * afterwards, so the call belongs before setContentView.
 */
package unnamed;

import android.app.Activity;

/** The equalizer player's screens use the AppCompat theme without an action bar. */
public class ThemeHelper {
    public static void apply(Activity activity) {
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_NoActionBar);
    }
}
