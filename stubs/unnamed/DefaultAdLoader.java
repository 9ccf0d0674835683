package unnamed;

import android.content.Context;
import android.view.ViewGroup;

import com.fenvaro.video.trimmer.AdLoader;

/**
 * Stand-in for the ad SDK's loader behind the trim screen's AdLoader: the banner stays blank and
 * no interstitial is shown; it reaches no network.
 */
public class DefaultAdLoader implements AdLoader {
    @Override
    public void bindViewGroupToBannerAd(Context context, ViewGroup viewGroup, boolean z) {
    }

    @Override
    public void showInterstitialAd() {
    }
}
