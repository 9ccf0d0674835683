/*
 * Each record method formats its event name and value and writes them as one debug log line under
 * the tag EffectStats. Nothing is stored or sent anywhere else. Several methods are second names
 * that forward to another method, so both names log the same event.
 */
package app.audio.effect;

import android.util.Log;

import java.util.Arrays;

/**
 * Usage events of the sound effects. No analytics service is built (README, stand-ins): the
 * events go to the log.
 */
public class EffectStats {

    /**
     * Logs "event value". For example, recordBandChange(2, -1) gives "band 2 -1" and
     * recordPresetSelected({5, 3, 0, 1, 3}) gives "preset [5, 3, 0, 1, 3]".
     */
    private static void record(String event, Object value) {
        Log.d("EffectStats", event + " " + value);
    }

    public static void recordPresetSelected(int[] values) {
        record("preset", Arrays.toString(values));
    }

    public static void recordBassChange(int level) {
        record("bass", level);
    }

    public static void recordTrebleChange(int level) {
        record("treble", level);
    }

    public static void recordVolumeChange(int step) {
        record("volume", step);
    }

    public static void recordEffectToggled(boolean enabled) {
        record("effect", enabled);
    }

    public static void recordNormalToggle() {
        record("normal", "toggled");
    }

    public static void recordBandChange(int band, int level) {
        record("band " + band, level);
    }

    public static void recordReverb(int index) {
        record("reverb", index);
    }

    /**
     * recordEffectEnabled, recordEqPreset, recordBass and recordEq forward to the longer-named
     * methods; of the short names, only recordVirtual logs its own event, "virtualizer".
     */
    public static void recordEffectEnabled(boolean enabled) {
        recordEffectToggled(enabled);
    }

    public static void recordEqPreset(int[] values) {
        recordPresetSelected(values);
    }

    public static void recordBass(int level) {
        recordBassChange(level);
    }

    public static void recordVirtual(int level) {
        record("virtualizer", level);
    }

    public static void recordEq(int band, int level) {
        recordBandChange(band, level);
    }
}
