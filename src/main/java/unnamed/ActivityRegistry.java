/*
 * Stores at most one activity at a time; register replaces the previous one, and release drops it.
 */
package unnamed;

import android.app.Activity;

import java.lang.ref.WeakReference;

/** The main screen that is open, if any. */
public class ActivityRegistry {
    /**
     * A weak reference, so a stored screen can still be garbage collected after it closes.
     */
    private static WeakReference<Activity> current;

    public static void register(Activity activity) {
        current = new WeakReference<>(activity);
    }

    public static void release() {
        current = null;
    }
}
