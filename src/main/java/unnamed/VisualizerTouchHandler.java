/*
 * Adds nothing to VisualizerTouchListener; it only passes the activity on to its constructor.
 */
package unnamed;

import com.ralvoza.equalizerplayer.MainActivity;

/** The visualizer popup's touches go on to its click listener too. */
public class VisualizerTouchHandler extends VisualizerTouchListener {
    public VisualizerTouchHandler(MainActivity activity) {
        super(activity);
    }
}
