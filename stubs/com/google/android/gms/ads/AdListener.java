/* Stand-in for the Google Mobile Ads banner API (play-services-ads), which no registry serves: the banner's listener. */
package com.google.android.gms.ads;

/**
 * Only onAdLoaded exists here; the SDK's AdListener also has onAdFailedToLoad, onAdOpened,
 * onAdClosed and more.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }
}
