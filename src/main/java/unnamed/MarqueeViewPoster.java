/*
 * Runnable that only calls resetSweepGradientView on the main activity; it holds no state, so the
 * activity's state at run time decides the outcome.
 */
package unnamed;

import com.ralvoza.equalizerplayer.MainActivity;

/** Once the edge light view is laid out, it is shown or hidden as the setting and play state say. */
public class MarqueeViewPoster implements Runnable {
    private final MainActivity activity;

    public MarqueeViewPoster(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.resetSweepGradientView();
    }
}
