// Stand-in for the billing service's subscription flow (outside code that cannot be had): it answers unpaid and sells nothing.
package unnamed;

import android.app.Activity;

public class SubscribeHelper {
    public static void start(Activity activity, int colorRes) {
        Logger.log("SubscribeHelper", "billing is not available; the app stays unpaid");
    }
}
