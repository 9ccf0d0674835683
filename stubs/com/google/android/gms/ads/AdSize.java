/* Stand-in for the Google Mobile Ads banner API (play-services-ads), which no registry serves: the banner sizes. */
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
