/*
 * Declares only the two hooks; the window work itself happens in the implementations.
 */
package unnamed;

/** A panel that slides in over other apps: it is added to and removed from its overlay window. */
public interface FloatingPanelListener {
    void registerCallbacks();

    void unregisterCallbacks();
}
