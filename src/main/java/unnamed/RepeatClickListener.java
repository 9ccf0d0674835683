/*
 * Each click hands over to MainActivity.cycleRepeatMode. The field is protected so that subclasses
 * can reach the activity.
 */
package unnamed;

import android.view.View;

import com.ralvoza.equalizerplayer.MainActivity;

/** Next repeat mode: none, all, one. */
public class RepeatClickListener implements View.OnClickListener {
    protected final MainActivity activity;

    public RepeatClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.cycleRepeatMode();
    }
}
