/*
 * Click listener whose behaviour comes wholly from PanelClickListener, built for the main
 * activity.
 */
package unnamed;

import com.ralvoza.equalizerplayer.MainActivity;

/** Expands or collapses the now-playing panel. */
public class LibraryClickListener extends PanelClickListener {
    public LibraryClickListener(MainActivity activity) {
        super(activity);
    }
}
