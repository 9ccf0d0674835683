/*
 * Keeps the view that was clicked, so when the ad closes, the main activity's handleClick runs for
 * that same view.
 */
package unnamed;

import android.view.View;

import com.ralvoza.equalizerplayer.MainActivity;

/** After the ad, the tab or button that asked for it does its job. */
public class AdShowListener implements AdManager.AdListener {
    private final MainActivity activity;
    private final View view;

    public AdShowListener(MainActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAdClosed() {
        activity.handleClick(view);
    }
}
