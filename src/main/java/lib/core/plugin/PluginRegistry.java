/*
 * A static, process-wide list of plug-in objects in registration order. Duplicates are kept, and
 * getPlugins hands out the live list itself, so changes made through it reach every reader.
 */
package lib.core.plugin;

import java.util.ArrayList;
import java.util.List;

/**
 * The plug-ins the application registered at start-up.
 */
public class PluginRegistry {
    private static final List<Object> plugins = new ArrayList<>();

    public static void register(Object plugin) {
        plugins.add(plugin);
    }

    public static List<Object> getPlugins() {
        return plugins;
    }
}
