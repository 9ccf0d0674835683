/*
 * Maps sensor angles to a requested screen orientation; callbacks arrive only after enable(). The
 * three bands are separated by gaps, 30–60, 120–240 and 300–330 degrees, where nothing changes.
 * This keeps the screen from flipping back and forth near a border. Portrait can be switched off,
 * which leaves only the two landscape bands.
 */
package unnamed;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.OrientationEventListener;

/** Turns the player screen with the device, between landscape and (when allowed) portrait. */
public class OrientationHelper extends OrientationEventListener {
    private final Activity activity;
    /**
     * When false, the upright band is skipped and the screen stays in whichever landscape it last
     * had.
     */
    private boolean portraitEnabled = true;

    public OrientationHelper(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void setPortraitEnabled(boolean portraitEnabled) {
        this.portraitEnabled = portraitEnabled;
    }

    public boolean isLandscape() {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void onOrientationChanged(int degrees) {
        // UNKNOWN is reported when the device lies flat, and it must not change the orientation.
        if (degrees == ORIENTATION_UNKNOWN) {
            return;
        }
        // For example, 90 degrees gives reverse landscape, 270 gives landscape, and 10 or 350
        // gives portrait when allowed. 45 or 180 changes nothing.
        if (degrees > 60 && degrees < 120) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        } else if (degrees > 240 && degrees < 300) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (portraitEnabled && (degrees < 30 || degrees > 330)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
