/*
 * Dismisses the activity's preset popup on click, and does nothing when no popup has been created.
 */
package unnamed;

import android.view.View;

import com.ralvoza.equalizerplayer.MainActivity;

/** Closes the preset list popup. */
public class PopupCloseListener implements View.OnClickListener {
    protected final MainActivity activity;

    public PopupCloseListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.presetPopup != null) {
            activity.presetPopup.dismiss();
        }
    }
}
