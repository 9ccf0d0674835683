/*
 * Thin static wrappers over the shared effect preferences: band levels go under their own key, and
 * preset indexes pass straight to the base methods.
 */
package eq.audio.effect.util;

import android.content.Context;

/**
 * The five-band editor's settings: its own band levels (millibels); bass, virtualizer, built-in
 * preset and selection are shared with the other editor.
 */
public class EqPrefs extends lib.audio.effect.util.EqPrefs {

    public static int[] getBandLevels(Context context) {
        // Reads five values from the key that saveBandLevels writes; both must use the same key.
        return getLevels(context, "five_band_levels", 5);
    }

    public static void saveBandLevels(Context context, int[] levels) {
        saveLevels(context, "five_band_levels", levels);
    }

    public static int getBuiltinPresetIndex(Context context) {
        return getPresetIndex(context);
    }

    public static void saveBuiltinPresetIndex(Context context, int index) {
        savePresetIndex(context, index);
    }

    public static void saveSelectedPresetIndex(Context context, int index) {
        saveSelectedIndex(context, index);
    }
}
