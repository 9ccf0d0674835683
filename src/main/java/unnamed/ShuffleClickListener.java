/*
 * Click handler for the shuffle button. Each click calls MainActivity.toggleShuffle with the
 * argument fixed at false.
 */
package unnamed;

import android.view.View;

import com.ralvoza.equalizerplayer.MainActivity;

/** Shuffle on or off. */
public class ShuffleClickListener implements View.OnClickListener {
    protected final MainActivity activity;

    public ShuffleClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toggleShuffle(false);
    }
}
