/*
 * A click closes the main activity's visualizer popup if it exists and is showing, and otherwise
 * does nothing; the activity field is protected so subclasses can reach it.
 */
package unnamed;

import android.view.View;

import com.ralvoza.equalizerplayer.MainActivity;

/** Closes the visualizer popup. */
public class AlbumArtClickListener implements View.OnClickListener {
    protected final MainActivity activity;

    public AlbumArtClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.visualizerPopup != null && activity.visualizerPopup.isShowing()) {
            activity.visualizerPopup.dismiss();
        }
    }
}
