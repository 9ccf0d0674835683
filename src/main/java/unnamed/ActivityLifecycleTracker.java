/*
 * Registered as lifecycle callbacks, it raises a shared counter when any activity starts and
 * lowers it when one stops. The other callbacks do nothing.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** Counts the app's started activities, so the app knows whether it is in the foreground. */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * A value above 0 means some activity is visible. When A hands over to B, B starts before A
     * stops, so the count goes 1, 2, 1 and never touches 0 in between.
     */
    public static int startedCount;

    public ActivityLifecycleTracker(Application application) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
