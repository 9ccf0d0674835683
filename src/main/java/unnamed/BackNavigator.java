/*
 * Sends the "gotoback" broadcast from the given activity; a receiver registered for that action
 * does the closing.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

/** Asks the main screen to close the page on top, back to the one under it. */
public class BackNavigator {
    public static void back(Activity activity) {
        activity.sendBroadcast(new Intent("cn.voilet.musicplaypro.gotoback"));
    }
}
