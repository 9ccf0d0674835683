/*
 * Forwards each click to MainActivity.changeVisualizer with the clicked view, and holds the
 * activity for as long as the listener lives.
 */
package unnamed;

import android.view.View;

import com.ralvoza.equalizerplayer.MainActivity;

/** Next visualizer style. */
public class VisualizerClickListener implements View.OnClickListener {
    protected final MainActivity activity;

    public VisualizerClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.changeVisualizer(v);
    }
}
