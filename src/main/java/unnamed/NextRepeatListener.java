package unnamed;

import android.view.View;

import com.ralvoza.equalizerplayer.MainActivity;
import com.ralvoza.equalizerplayer.view.RepeatingImageView;

/** Holding the next button scans forward, faster the longer it is held. */
public class NextRepeatListener implements RepeatingImageView.RepeatListener {
    private final MainActivity activity;

    public NextRepeatListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRepeat(View v, long duration, int repeatCount) {
        // seekFromDrag takes the repeat count first and the held time second, the reverse of this
        // callback's order.
        activity.seekFromDrag(repeatCount, duration);
    }
}
