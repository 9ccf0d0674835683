package unnamed;

import android.view.View;

import com.ralvoza.equalizerplayer.MainActivity;

/** Play or pause. */
public class PlayPauseClickListener implements View.OnClickListener {
    protected final MainActivity activity;

    public PlayPauseClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The view is ignored; togglePlayPause decides between play and pause.
        activity.togglePlayPause();
    }
}
