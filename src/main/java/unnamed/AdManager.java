/*
 * A single instance, made on first use. show and showBanner both end in loadBanner, which empties
 * the given container and hides it. isAdRemoved reads the ad-removal setting through the context
 * kept by AbstractApplication.
 */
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

    /** Told when an interstitial that tryShowAd put up has closed. */
    public interface AdListener {
        void onAdClosed();
    }

    /** Shows an interstitial if one is ready; none ever is, so the caller goes on at once. */
    public boolean tryShowAd(AdListener listener) {
        return false;
    }

    public void load(Activity activity, int count, boolean preload) {
    }

    public void show(Activity activity, LinearLayout container, AdListener listener) {
        loadBanner(activity, container);
    }

    public boolean isAdRemoved() {
        // Needs AbstractApplication.onCreate to have run first, since getContext returns null
        // before that.
        return SettingsUtil.isAdRemoved(net.fenvaro.android.xmlparser.application.AbstractApplication.getContext());
    }

    public void showBanner(Activity activity, LinearLayout container) {
        loadBanner(activity, container);
    }

    public void loadBanner(Activity activity, LinearLayout container) {
        if (container != null) {
            // GONE rather than INVISIBLE, so the empty slot takes no room in the layout; a null
            // container is left alone.
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
    }
}
