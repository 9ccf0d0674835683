/*
 * Constants for user actions raised by the covers and passed, with an optional Bundle, through
 * PlayerService.notifyEvent to the screens registered as listeners.
 */
package unnamed;

import android.os.Bundle;

/** Hears what the user asked for on the covers. */
public interface PlayerEventListener {
    int EVENT_BACK = 101;
    int EVENT_NEXT = 102;
    int EVENT_PREVIOUS = 103;
    int EVENT_PLAYLIST = 104;
    int EVENT_MORE = 105;
    int EVENT_INFO = 106;
    int EVENT_LOCK = 107;
    int EVENT_AB_CYCLE = 108;
    int EVENT_FLOATING_WINDOW = 109;
    int EVENT_ROTATE = 110;
    int EVENT_SCREENSHOT = 111;
    int EVENT_CLOSE_WINDOW = 112;
    int EVENT_FULL_SCREEN = 113;

    void onReceiverEvent(int event, Bundle bundle);
}
