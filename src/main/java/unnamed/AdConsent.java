/*
 * Static switches read by other code: enabled starts true until disable or setEnabled(false) is
 * called, and verbose starts false.
 */
package unnamed;

/** Consent settings of the ad SDK; the app turns consent handling off at start. */
public class AdConsent {
    public static boolean verbose;
    public static boolean enabled = true;

    public static void setVerbose(boolean verbose) {
        AdConsent.verbose = verbose;
    }

    public static void disable() {
        enabled = false;
    }

    public static void setEnabled(boolean enabled) {
        AdConsent.enabled = enabled;
    }
}
