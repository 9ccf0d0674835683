/* Stand-in for the promotion SDK (net.fenvaro.android.xmlparser), which no registry serves: it offers no promotions, gifts or ads. */
package net.fenvaro.android.xmlparser;

import android.app.Activity;

public class PrivacyActivity {
    public static void start(Activity activity, String url, boolean nightMode) {
    }
}
