/*
 * Callback that PlayerService.dispatch calls with an event id and a null bundle.
 */
package unnamed;

import android.os.Bundle;

/** Hears the player's events: prepared, played or paused, completed, failed, another video. */
public interface PlayerStateListener {
    void onPlayerEvent(int event, Bundle bundle);
}
