/*
 * Resets the equalizer engine from getInstance, then cancels tasks still waiting in the
 * TaskExecutor instance.
 */
package unnamed;

/** Lets go of what the main screen held for the whole process when it closes. */
public class AppCleanup {
    public static void release() {
        EqEngine.getInstance().reset();
        TaskExecutor.getInstance().cancelPending();
    }
}
