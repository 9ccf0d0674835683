/*
 * Delegates the click to MainActivity.showEqualizer. The activity field is protected, so
 * subclasses can reach it.
 */
package unnamed;

import android.view.View;

import com.ralvoza.equalizerplayer.MainActivity;

/** Shows the equalizer. */
public class EqualizerClickListener implements View.OnClickListener {
    protected final MainActivity activity;

    public EqualizerClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showEqualizer();
    }
}
