/*
 * The base banner helper under the effect screens' name; destroyBanner calls the inherited static
 * destroy().
 */
package app.audio.effect.util;

import android.app.Activity;
import android.widget.FrameLayout;

import lib.audio.effect.util.BannerAdHelper;

/**
 * The sound-effect screens' banner slot: the effect screens' helper under these names.
 */
public class AdBannerHelper extends BannerAdHelper {

    public static void destroyBanner(Activity activity, FrameLayout container) {
        destroy();
    }
}
