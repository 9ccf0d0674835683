package unnamed;

import android.view.View;

import com.ralvoza.equalizerplayer.MainActivity;

/** Play or pause. */
public class PlayClickListener implements View.OnClickListener {
    protected final MainActivity activity;

    public PlayClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.togglePlayPause();
    }
}
