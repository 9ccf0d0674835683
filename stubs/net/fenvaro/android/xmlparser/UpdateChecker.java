/* Stand-in for the promotion SDK (net.fenvaro.android.xmlparser), which no registry serves: it offers no promotions, gifts or ads. */
package net.fenvaro.android.xmlparser;

import android.app.Activity;

public class UpdateChecker {
    public static void checkUpdate(Activity activity) {
    }
}
