/*
 * When the ad closes, starts the settings activity with a slide transition.
 * overridePendingTransition follows startActivity so that it applies to this launch.
 */
package unnamed;

import android.content.Intent;

import com.ralvoza.equalizerplayer.MainActivity;
import com.ralvoza.equalizerplayer.R;
import com.ralvoza.equalizerplayer.ui.PreferencesActivity;

/** After the ad, the settings open. */
public class PreferencesAdListener implements AdManager.AdListener {
    private final MainActivity activity;

    public PreferencesAdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        activity.startActivity(new Intent(activity, PreferencesActivity.class));
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
