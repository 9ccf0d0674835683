/*
 * Passes each repeat of the held button to the activity's scanPosition, together with the repeat
 * count and how long it has been held.
 */
package unnamed;

import android.view.View;

import com.ralvoza.equalizerplayer.MainActivity;
import com.ralvoza.equalizerplayer.view.RepeatingImageView;

/** Holding the previous button scans backward, faster the longer it is held. */
public class PrevRepeatListener implements RepeatingImageView.RepeatListener {
    private final MainActivity activity;

    public PrevRepeatListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRepeat(View v, long duration, int repeatCount) {
        activity.scanPosition(repeatCount, duration);
    }
}
