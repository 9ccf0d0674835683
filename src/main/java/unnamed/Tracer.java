/*
 * Pairs begin and end calls by name on one shared instance and logs the time between them.
 */
package unnamed;

import android.os.SystemClock;

import java.util.HashMap;

/** Logs how long a named piece of work took. */
public class Tracer {
    private static final Tracer INSTANCE = new Tracer();
    private final HashMap<String, Long> starts = new HashMap<>();

    public static Tracer getInstance() {
        return INSTANCE;
    }

    public synchronized void begin(String name) {
        // elapsedRealtime ignores wall-clock changes. A second begin with the same name overwrites
        // the first start.
        starts.put(name, SystemClock.elapsedRealtime());
    }

    public synchronized void end(String name) {
        // Removing the start makes each begin good for one end; an end without a begin logs
        // nothing.
        Long start = starts.remove(name);
        if (start != null) {
            Logger.log("Tracer", name + " took " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
    }
}
