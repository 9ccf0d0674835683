/*
 * Exposes the ad banner layout id as a constant.
 */
package app.musicplayer;

import app.R;

public final class Layouts {
    public static final int adBanner = R.layout.ad_banner;
}
