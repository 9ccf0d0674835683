/*
 * The action is built from the package name, so senders and receivers must both call getAction to
 * match, and the action cannot clash with another app's.
 */
package shared.core.sleep.timer;

import android.content.Context;

/**
 * The broadcast the sleep timer sends every second with the time left (extra "sleep_time", ms).
 */
public class SleepTimerActions {
    public static String getAction(Context context) {
        return context.getPackageName() + ".SLEEP_TIMER";
    }
}
