/*
 * Reads and writes the sound-effect settings in the private SharedPreferences file sound_effect,
 * one key per setting. Band levels are stored as one comma-separated string; the other settings
 * are ints that default to 0. Writes use apply, so they are saved in the background. Several
 * methods are second names that forward to the same keys, so both names always agree.
 */
package app.audio.effect.util;

import android.content.Context;
import android.content.SharedPreferences;

import app.audio.effect.AppContextHolder;

/**
 * The sound effect's settings: band levels in whole steps, bass, treble and virtualizer
 * strength (0..1000), the volume boost step and the reverb preset. The player reads them under
 * its own names, which stand beside these.
 */
public class EffectPrefs {

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("sound_effect", Context.MODE_PRIVATE);
    }

    public static void saveEqualizerValues(Context context, int[] values) {
        // For example, {5, 3, -1, 3, 5} is stored as "5,3,-1,3,5". An empty array stores an empty
        // string, which reads back as all zeros.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            builder.append(i == 0 ? "" : ",").append(values[i]);
        }
        prefs(context).edit().putString("equalizer", builder.toString()).apply();
    }

    /**
     * One level per band; all 0 until saved.
     */
    public static int[] getEqualizerValues(Context context) {
        // The result is always as long as the band count, 5, whatever was stored: "4,2" reads as
        // {4, 2, 0, 0, 0}, and parts past the fifth are ignored.
        int[] values = new int[AppContextHolder.getBandCount()];
        String stored = prefs(context).getString("equalizer", "");
        if (!stored.isEmpty()) {
            String[] parts = stored.split(",");
            for (int i = 0; i < values.length && i < parts.length; i++) {
                // A part that is not an integer makes Integer.parseInt throw NumberFormatException
                // here.
                values[i] = Integer.parseInt(parts[i]);
            }
        }
        return values;
    }

    public static void setBassLevel(Context context, int level) {
        prefs(context).edit().putInt("bass", level).apply();
    }

    public static int getBassLevel(Context context) {
        return prefs(context).getInt("bass", 0);
    }

    public static void setTrebleLevel(Context context, int level) {
        prefs(context).edit().putInt("treble", level).apply();
    }

    public static int getTrebleLevel(Context context) {
        return prefs(context).getInt("treble", 0);
    }

    public static void setVolume(Context context, int step) {
        prefs(context).edit().putInt("volume", step).apply();
    }

    public static int getVolume(Context context) {
        return prefs(context).getInt("volume", 0);
    }

    /**
     * setVolumeLevel, getEqBands, saveEqBands, getBass and saveBass forward to the methods above
     * and share their keys.
     */
    public static void setVolumeLevel(Context context, int step) {
        setVolume(context, step);
    }

    public static int[] getEqBands(Context context) {
        return getEqualizerValues(context);
    }

    public static void saveEqBands(Context context, int[] values) {
        saveEqualizerValues(context, values);
    }

    public static int getBass(Context context) {
        return getBassLevel(context);
    }

    public static void saveBass(Context context, int level) {
        setBassLevel(context, level);
    }

    /**
     * Virtualizer strength and reverb index are read and written only under these names.
     */
    public static int getVirtual(Context context) {
        return prefs(context).getInt("virtualizer", 0);
    }

    public static void saveVirtual(Context context, int level) {
        prefs(context).edit().putInt("virtualizer", level).apply();
    }

    public static int getReverb(Context context) {
        return prefs(context).getInt("reverb", 0);
    }

    public static void saveReverb(Context context, int index) {
        prefs(context).edit().putInt("reverb", index).apply();
    }
}
