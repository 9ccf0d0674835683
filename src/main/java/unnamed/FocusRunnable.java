package unnamed;

import com.fenvaro.musiclib.ringtone.CropActivity;

/**
 * Redraws the cutter once the touch that moved the focus to a marker has been handled.
 */
public class FocusRunnable implements Runnable {
    private final CropActivity activity;

    public FocusRunnable(CropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.waveformView != null) {
            activity.updateLayout(true);
        }
    }
}
