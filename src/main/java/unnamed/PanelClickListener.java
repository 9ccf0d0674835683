package unnamed;

import android.view.View;

import com.ralvoza.equalizerplayer.MainActivity;

/** The panel's queue button and the cover over the queue: shows or hides the play queue. */
public class PanelClickListener implements View.OnClickListener {
    /**
     * The view is ignored, so the same instance can serve both the button and the cover.
     */
    protected final MainActivity activity;

    public PanelClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toggleNowPlaying();
    }
}
