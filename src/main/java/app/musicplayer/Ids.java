/*
 * Exposes the ad content view id as a constant.
 */
package app.musicplayer;

import app.R;

public final class Ids {
    public static final int adContent = R.id.ad_content;
}
