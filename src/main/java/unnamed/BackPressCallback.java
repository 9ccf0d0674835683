/*
 * Finishes the main activity it holds when run. BackHandler runs it once no edge light needs
 * turning off.
 */
package unnamed;

import com.ralvoza.equalizerplayer.MainActivity;

/** Leaving the main screen from its root page: the screen closes, the music plays on. */
public class BackPressCallback implements Runnable {
    private final MainActivity activity;

    public BackPressCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
