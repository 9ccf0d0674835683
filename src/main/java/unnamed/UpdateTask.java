/*
 * Calls getPosition once per run and never reposts itself, so whoever posts it sets the pace.
 */
package unnamed;

import com.ralvoza.equalizerplayer.MainActivity;

/** Moves the progress on once. */
public class UpdateTask implements Runnable {
    private final MainActivity activity;

    public UpdateTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.getPosition();
    }
}
