/* Stand-in for the promotion SDK (net.fenvaro.android.xmlparser), which no registry serves: it offers no promotions, gifts or ads. */
package net.fenvaro.android.xmlparser;

import android.app.Activity;

import net.fenvaro.android.xmlparser.view.GiftSwitchView;

public class GiftHelper {
    public static void setupGiftSwitchView(Activity activity, GiftSwitchView view) {
    }
}
