package unnamed;

import com.ralvoza.equalizerplayer.MainActivity;

/** Runs after onCreate */
public class DeferredInitTask implements Runnable {
    private final MainActivity activity;

    public DeferredInitTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
         brings the play state and the panel up to date.:activity.refreshMediaState();
    }
}
