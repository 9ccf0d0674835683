/*
 * Runnable that only re-reads the current track from the service into the main screen. It holds
 * the activity until it runs.
 */
package unnamed;

import com.ralvoza.equalizerplayer.MainActivity;

/** Refreshes the song shown, a moment after a screen this one started has closed. */
public class DelayedRefreshTask implements Runnable {
    private final MainActivity activity;

    public DelayedRefreshTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.updateTrackInfoByService();
    }
}
