/* Stand-in for the Google Mobile Ads rewarded-video API (play-services-ads up to 19), which no registry serves: a blank ad that loads at once and plays through, calling the listener as the SDK does. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    /**
     * Empty here, while the SDK starts up on this call.
     */
    public static void initialize(Context context) {
    }

    public static void setAppMuted(boolean muted) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
