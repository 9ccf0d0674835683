/* Stand-in for the start-up (app-open) ad service, which is not rebuilt: it shows no ad. */
package shared.core.promo.ad.launch;

import android.app.Activity;

public class AdLauncher {
    public static void showStartupAd(Activity activity) {
    }

    /** Whether the result came back from a start-up ad screen; there is none here. */
    public static boolean consumeResult(Activity activity, int requestCode) {
        return false;
    }
}
