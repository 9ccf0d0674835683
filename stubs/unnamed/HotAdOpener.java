// Stand-in for the promotion SDK's "hot app" page (outside code that cannot be had): there is no promoted app to open.
package unnamed;

import android.app.Activity;

public class HotAdOpener {
    public static void open(Activity activity) {
        Logger.log("HotAdOpener", "no promoted app");
    }
}
