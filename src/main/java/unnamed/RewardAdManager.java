/*
 * Wraps a RewardedVideoAd; show does nothing until the ad has finished loading.
 */
package unnamed;

import com.google.android.gms.ads.reward.RewardedVideoAd;

/** Plays a rewarded video once it has loaded. */
public class RewardAdManager {
    private final RewardedVideoAd ad;

    public RewardAdManager(RewardedVideoAd ad) {
        this.ad = ad;
    }

    public void show() {
        if (ad.isLoaded()) {
            ad.show();
        }
    }
}
