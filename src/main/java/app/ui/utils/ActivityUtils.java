/*
 * Keeps one shared instance, created lazily on the first getIns call. Each call replaces the weak
 * reference with the given activity, so the latest caller wins and the activity can still be
 * garbage-collected.
 */
package app.ui.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Keeps the activity that was created last, weakly, for code that needs the current screen.
 */
public class ActivityUtils {
    private static ActivityUtils instance;
    private WeakReference<Activity> current;

    public static ActivityUtils getIns(Activity activity) {
        if (instance == null) {
            instance = new ActivityUtils();
        }
        instance.current = new WeakReference<>(activity);
        return instance;
    }
}
