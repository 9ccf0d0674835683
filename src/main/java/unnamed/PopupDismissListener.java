/*
 * When the popup it is set on closes, calls the activity's refreshAdUi. It holds no state of its
 * own.
 */
package unnamed;

import android.widget.PopupWindow;

import com.ralvoza.equalizerplayer.MainActivity;

/** When the visualizer popup closes, the main screen's visualizer is linked to the music again. */
public class PopupDismissListener implements PopupWindow.OnDismissListener {
    private final MainActivity activity;

    public PopupDismissListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.refreshAdUi();
    }
}
