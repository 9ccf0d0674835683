/*
 * Static lookups for the sound-effect code: broadcast action names built from the running app's
 * package name, the play-state broadcasts, five fixed equalizer tables in whole steps, the band
 * labels, and arrays of drawable ids for the presets and volume steps. Each preset table and icon
 * getter builds a new array on every call, so callers may change what they get.
 */
package app.audio.effect;

import android.content.Context;

import cn.voilet.musicplaypro.R;

/**
 * The sound effects' fixed data: broadcast actions, the five bands, the built-in equalizer tables
 * (whole steps per band) and the icons of the presets and volume steps.
 */
public class AppContextHolder {

    /**
     * getBandCount returns the length of this array, 5. EffectPrefs uses it to size stored level
     * arrays, and it matches the five entries of each preset table.
     */
    private static final String[] BAND_NAMES = {"60", "230", "910", "3.6k", "14k"};

    /**
     * Sent with extra "enable" when the sound effect is switched on or off.
     */
    public static String getEffectEnabledAction(Context context) {
        // With the package name "a.b" this gives "a.b.action.EFFECT_ENABLED", so the action
        // differs for each app package.
        return context.getPackageName() + ".action.EFFECT_ENABLED";
    }

    /**
     * Sent when the volume boost goes back to its first step, e.g. when the music is muted.
     */
    public static String getVolumeChangedAction(Context context) {
        return context.getPackageName() + ".action.EFFECT_VOLUME_CHANGED";
    }

    /**
     * effectStateAction and volumeControlAction are second names that return the same strings as
     * the two getters above.
     */
    public static String effectStateAction(Context context) {
        return getEffectEnabledAction(context);
    }

    public static String volumeControlAction(Context context) {
        return getVolumeChangedAction(context);
    }

    /**
     * Sent when the reverb is reset to none.
     */
    public static String reverbAction(Context context) {
        return context.getPackageName() + ".action.EFFECT_REVERB_RESET";
    }

    /**
     * Tells the screens the play state once a play or pause (after its fade) has taken effect.
     */
    public static void updatePlaybackUi(Context context, String title, String artist, int sessionId, boolean playing) {
        // Sends two broadcasts: the first carries title, artist and playing as extras, and the
        // second has no extras.
        context.sendBroadcast(new android.content.Intent("cn.voilet.musicplaypro.UPDATE_PLAY_STATE")
                .putExtra("title", title).putExtra("artist", artist).putExtra("playing", playing));
        context.sendBroadcast(new android.content.Intent("cn.voilet.musicplaypro.playstatechanged"));
    }

    /**
     * Each table has five entries, one for each of the five band labels.
     */
    public static int[] getPresetFlat() {
        return new int[]{0, 0, 0, 0, 0};
    }

    public static int[] getPresetBoost() {
        return new int[]{5, 3, 0, 1, 3};
    }

    public static int[] getPresetRock() {
        return new int[]{5, 3, -1, 3, 5};
    }

    public static int[] getPresetPop() {
        return new int[]{-1, 2, 5, 1, -2};
    }

    public static int[] getPresetJazz() {
        return new int[]{4, 2, -2, 2, 5};
    }

    public static int getBandCount() {
        return BAND_NAMES.length;
    }

    public static String[] getBandNames() {
        return BAND_NAMES;
    }

    public static String[] getVolumeNames(Context context) {
        return context.getResources().getStringArray(R.array.volume_boost_names);
    }

    /**
     * There are six preset icons and four volume icons; SoundEffectAdapter indexes the preset
     * icons by row position.
     */
    public static int[] getPresetIcons() {
        return new int[]{R.drawable.effect_preset_0, R.drawable.effect_preset_1, R.drawable.effect_preset_2,
                R.drawable.effect_preset_3, R.drawable.effect_preset_4, R.drawable.effect_preset_5};
    }

    public static int[] getVolumeIcons() {
        return new int[]{R.drawable.effect_volume_0, R.drawable.effect_volume_1, R.drawable.effect_volume_2,
                R.drawable.effect_volume_3};
    }
}
