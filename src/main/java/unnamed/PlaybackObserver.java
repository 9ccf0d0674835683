/*
 * Keeps one shared list of registered floating panel listeners, reached through a single static
 * instance; register adds a panel and unregister removes it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Keeps the floating panels that are on the screen. */
public class PlaybackObserver {
    private static final PlaybackObserver INSTANCE = new PlaybackObserver();
    private final List<FloatingPanelListener> panels = new ArrayList<>();

    public static PlaybackObserver getInstance() {
        return INSTANCE;
    }

    public void register(FloatingPanelListener panel) {
        // The contains check keeps duplicates out, so registering the same panel twice still
        // leaves one entry and a single unregister removes it.
        if (!panels.contains(panel)) {
            panels.add(panel);
        }
    }

    public void unregister(FloatingPanelListener panel) {
        panels.remove(panel);
    }
}
