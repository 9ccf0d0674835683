package unnamed;

import com.ralvoza.equalizerplayer.MainActivity;

/** "No" on the visualizer's explanation dialog closes it. */
public class PermissionCancelListener extends PermissionDenyListener {
    /**
     * Adds nothing to PermissionDenyListener; it only closes the dialog.
     */
    public PermissionCancelListener(MainActivity activity) {
        super(activity);
    }
}
