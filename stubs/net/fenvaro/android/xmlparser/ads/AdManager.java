/* Stand-in for the promotion SDK (net.fenvaro.android.xmlparser), which no registry serves: it offers no promotions, gifts or ads. */
package net.fenvaro.android.xmlparser.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class AdManager {
    private static final AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    /** Puts a blank banner into the container and returns it; the banner is gone, so its slot collapses. */
    public BannerView loadBanner(Activity activity, FrameLayout container) {
        BannerView banner = new BannerView(activity);
        banner.setVisibility(View.GONE);
        container.addView(banner);
        return banner;
    }

    public static class BannerView extends View {
        public BannerView(Context context) {
            super(context);
        }

        public void destroy() {
        }
    }
}
