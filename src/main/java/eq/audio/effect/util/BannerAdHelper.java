/*
 * Exposes the base helper's destroy under the static name destroyBanner.
 */
package eq.audio.effect.util;

public class BannerAdHelper extends lib.audio.effect.util.BannerAdHelper {

    public static void destroyBanner() {
        destroy();
    }
}
