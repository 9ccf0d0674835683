/*
 * Renames a thread and returns the same thread, so the call can wrap a constructor.
 */
package unnamed;

public class ThreadNamer {
    public static Thread setThreadName(Thread thread, String name) {
        thread.setName(name);
        return thread;
    }
}
