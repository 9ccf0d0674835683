/*
 * Lets the effect screens keep calling their banner methods while no ad is ever shown.
 */
package lib.audio.effect.util;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Banner slot of the effect screens. No ad service is built (README, stand-ins): the slot
 * collapses.
 */
public class BannerAdHelper {

    public static void loadBanner(Activity activity, FrameLayout container) {
        // A null container is ignored. Any views already in it are removed before it is hidden.
        if (container != null) {
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
    }

    /**
     * No banner was loaded, so there is nothing to free.
     */
    public static void destroy() {
    }
}
