/*
 * Mirrors its state into the other state holders: each setter writes this class's static field and
 * the matching fields elsewhere. Assigning the public fields directly skips that mirroring.
 */
package lib.audio.effect.util;

import android.os.Build;

/**
 * Whether the equalizer is on and which preset of the preset list is selected (-1: none, the
 * bands were set by hand). The five-band editor reads the same state as eq.audio.effect's
 * EqState, and the service the on/off as EffectState's, which these setters keep in step.
 */
public class EqState {

    public static boolean enabled;
    /**
     * Java starts this at 0, not -1, so until it is set the first preset counts as selected.
     */
    public static int selectedIndex;

    public static void setEnabled(boolean enabled) {
        EqState.enabled = enabled;
        eq.audio.effect.util.EqState.eqOpen = enabled;
        app.audio.effect.util.EffectState.getInstance().enabled = enabled;
    }

    public static void setSelectedIndex(int selectedIndex) {
        EqState.selectedIndex = selectedIndex;
        eq.audio.effect.util.EqState.selectedPresetIndex = selectedIndex;
    }

    /**
     * Ten bands need DynamicsProcessing (Android 9); before it the platform equalizer's five.
     */
    public static boolean isTenBandEq() {
        // True from API level 28 onward.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }
}
