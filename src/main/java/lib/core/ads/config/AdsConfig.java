/*
 * A static slot for one class name. It is null until set, and the last call wins.
 */
package lib.core.ads.config;

/**
 * Names the class that the editing tools load to show ads and run their actions.
 */
public class AdsConfig {
    private static String bridgeClassName;

    public static void setBridgeClassName(String className) {
        bridgeClassName = className;
    }

    public static String getBridgeClassName() {
        return bridgeClassName;
    }
}
