/*
 * When the ad reports it has closed, clearBannerViews is called on the main activity given at
 * construction.
 */
package unnamed;

import com.ralvoza.equalizerplayer.MainActivity;

/** A banner that closes leaves no empty space. */
public class BannerListener implements AdManager.AdListener {
    private final MainActivity activity;

    public BannerListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        activity.clearBannerViews();
    }
}
