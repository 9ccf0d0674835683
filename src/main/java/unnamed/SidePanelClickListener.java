/*
 * Adds no behaviour of its own: clicks are handled by MenuClickListener, built with the same
 * activity.
 */
package unnamed;

import com.ralvoza.equalizerplayer.MainActivity;

/** The menu icon of the title bar opens the side menu. */
public class SidePanelClickListener extends MenuClickListener {
    public SidePanelClickListener(MainActivity activity) {
        super(activity);
    }
}
