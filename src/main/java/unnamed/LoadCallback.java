/*
 * Progress listener for loading a sound file. It moves the crop screen's dialog bar at most every
 * 100 ms and returns the screen's loading flag to the loader.
 */
package unnamed;

import com.fenvaro.musiclib.ringtone.CropActivity;

/**
 * Moves the loading dialog's bar, at most every 100 ms, and tells the loader whether to go on.
 */
public class LoadCallback implements SoundFile.ProgressListener {
    private final CropActivity activity;

    public LoadCallback(CropActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean reportProgress(double fractionComplete) {
        long now = System.currentTimeMillis();
        // Throttles updates. startTimeMillis doubles as the time of the last update, so it moves
        // only when the bar is redrawn.
        if (now - activity.startTimeMillis > 100 && activity.progressDialog != null) {
            // Scales the fraction to the bar's range. For example, a max of 100 and a fraction of
            // 0.42 give 42.
            activity.progressDialog.setProgress((int) (activity.progressDialog.getMax() * fractionComplete));
            activity.startTimeMillis = now;
        }
        // Returning false, once the screen clears isLoading, signals the loader to stop.
        return activity.isLoading;
    }
}
