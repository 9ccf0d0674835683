package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Banner slots of the screens. No ad service is built (README, stand-ins): a slot with no banner
 * to show collapses.
 */
public class AdManager {

    private static AdManager instance;

    public static AdManager getInstance() {
        if (instance == null) instance = new AdManager();
        return instance;
    }

    public void showBanner(Activity activity, LinearLayout container) {
        loadBanner(activity, container);
    }

    public void loadBanner(Activity activity, LinearLayout container) {
        if (container != null) {
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
    }
}
