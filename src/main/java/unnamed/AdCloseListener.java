/*
 * When the ad closes, it starts SubscribeHelper with the stored main activity and a fixed integer
 * argument.
 */
package unnamed;

import com.ralvoza.equalizerplayer.MainActivity;

/** After the ad, the subscription offer opens. */
public class AdCloseListener implements AdManager.AdListener {
    private final MainActivity activity;

    public AdCloseListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        SubscribeHelper.start(activity, 2131099716);
    }
}
