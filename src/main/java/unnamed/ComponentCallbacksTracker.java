/*
 * Writes each configuration change, as the Configuration's toString, and each low-memory call to
 * Logger under the tag "ComponentCallbacks". It frees no memory itself.
 */
package unnamed;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;

/** Logs configuration changes and low-memory calls of the application. */
public class ComponentCallbacksTracker implements ComponentCallbacks {
    public ComponentCallbacksTracker(Application application) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.log("ComponentCallbacks", "configuration " + newConfig);
    }

    @Override
    public void onLowMemory() {
        Logger.log("ComponentCallbacks", "low memory");
    }
}
