/*
 * Runnable that calls the main screen's refreshMediaState when it runs; its timing depends on
 * whoever posts it.
 */
package unnamed;

import com.ralvoza.equalizerplayer.MainActivity;

/** Runs after onCreate; brings the play state and the panel up to date. */
public class DeferredInitTask implements Runnable {
    private final MainActivity activity;

    public DeferredInitTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshMediaState();
    }
}
