/*
 * Stores level arrays as comma-separated text in the private eq_settings preferences. Bass and
 * virtualizer strength go to EffectPrefs, and the preset index and list selection are plain ints.
 * Each getter returns a default when nothing has been saved yet.
 */
package lib.audio.effect.util;

import android.content.Context;
import android.content.SharedPreferences;

import app.audio.effect.util.EffectPrefs;

/**
 * The equalizer settings the editors keep: band levels, bass and virtualizer strength (the sound
 * effect's, which EffectPrefs keeps), the built-in preset and the preset list's selection.
 */
public class EqPrefs {

    private static final String FILE = "eq_settings";

    protected static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * count fixes the result's length: extra stored parts are ignored and missing ones stay 0. For
     * example, "1,-2,3" with count 10 gives [1,-2,3,0,0,0,0,0,0,0]. A part that is not an integer
     * throws NumberFormatException.
     */
    protected static int[] getLevels(Context context, String key, int count) {
        int[] levels = new int[count];
        String stored = prefs(context).getString(key, "");
        // An absent or empty value gives all zeros.
        if (!stored.isEmpty()) {
            String[] parts = stored.split(",");
            for (int i = 0; i < count && i < parts.length; i++) {
                levels[i] = Integer.parseInt(parts[i]);
            }
        }
        return levels;
    }

    protected static void saveLevels(Context context, String key, int[] levels) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < levels.length; i++) {
            // For example, [1,-2,3] is saved as "1,-2,3". An empty array is saved as "", which
            // reads back as all zeros.
            builder.append(i == 0 ? "" : ",").append(levels[i]);
        }
        // apply() writes to disk in the background, but the next read in the same process already
        // sees the new value.
        prefs(context).edit().putString(key, builder.toString()).apply();
    }

    /**
     * Ten levels in whole steps; all 0 until saved.
     */
    public static int[] getBandLevels(Context context) {
        return getLevels(context, "ten_band_levels", 10);
    }

    public static void saveBandLevels(Context context, int[] levels) {
        saveLevels(context, "ten_band_levels", levels);
    }

    public static float getBassStrength(Context context) {
        // Returned as a float although it is saved as an int.
        return EffectPrefs.getBass(context);
    }

    public static void saveBassStrength(Context context, int strength) {
        EffectPrefs.saveBass(context, strength);
    }

    public static float getVirtualizerStrength(Context context) {
        return EffectPrefs.getVirtual(context);
    }

    public static void saveVirtualizerStrength(Context context, int strength) {
        EffectPrefs.saveVirtual(context, strength);
    }

    public static int getPresetIndex(Context context) {
        // 0 until a preset index has been saved.
        return prefs(context).getInt("preset_index", 0);
    }

    public static void savePresetIndex(Context context, int index) {
        prefs(context).edit().putInt("preset_index", index).apply();
    }

    public static void saveSelectedIndex(Context context, int index) {
        // Kept under its own key, separate from preset_index.
        prefs(context).edit().putInt("selected_index", index).apply();
    }
}
