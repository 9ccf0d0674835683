/*
 * Answers the offer's watch-video request. A loaded rewarded ad is shown at once; with no ad, or
 * one still loading, the activity is asked to load one and nothing is shown on this tap.
 */
package unnamed;

import net.fenvaro.android.xmlparser.PromotionSDK;

import com.ralvoza.equalizerplayer.MainActivity;

/** "Watch a video" in the remove-ads offer plays the rewarded video, or loads one first. */
public class RemoveAdsCallback implements PromotionSDK.RemoveAdsListener {
    private final MainActivity activity;

    public RemoveAdsCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onWatchVideo() {
        if (activity.rewardedVideoAd != null && activity.rewardedVideoAd.isLoaded()) {
            activity.rewardedVideoAd.show();
        } else {
            activity.loadRewardedAd();
        }
    }
}
