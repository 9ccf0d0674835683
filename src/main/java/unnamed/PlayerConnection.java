package unnamed;

import com.ralvoza.equalizerplayer.MainActivity;

/** The connection of the binding made at start (MainActivity.initAds). */
public class PlayerConnection extends MainServiceConnection {
    /**
     * Adds nothing to MainServiceConnection; only the binding it serves differs.
     */
    public PlayerConnection(MainActivity activity) {
        super(activity);
    }
}
