/*
 * Contract for showing banner ads in a view group and interstitial ads.
 */
package com.fenvaro.video.trimmer;

import android.content.Context;
import android.view.ViewGroup;

public interface AdLoader {
    void bindViewGroupToBannerAd(Context context, ViewGroup viewGroup, boolean z);

    void showInterstitialAd();
}
