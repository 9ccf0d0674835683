/*
 * Keeps no state, does nothing with the activity it is given, and never consumes a touch.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.ralvoza.equalizerplayer.MainActivity;

/** A touch on the visualizer goes on to its click listener, which changes the style. */
public class VisualizerTouchListener implements View.OnTouchListener {
    public VisualizerTouchListener(MainActivity activity) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs.
        return false;
    }
}
