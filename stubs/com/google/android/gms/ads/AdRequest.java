/* Stand-in for the Google Mobile Ads rewarded-video API (play-services-ads up to 19), which no registry serves: a blank ad that loads at once and plays through, calling the listener as the SDK does. */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
