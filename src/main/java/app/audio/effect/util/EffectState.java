/*
 * One process-wide instance holds the effect flags and the chosen preset index in public fields.
 * Each setter changes a field and saves it to the private sound_effect_state file; only the adjust
 * flag is also broadcast. Until init runs, the fields hold their plain defaults, false and -1,
 * whatever was saved.
 */
package app.audio.effect.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.audio.effect.AppContextHolder;

/**
 * Whether the sound effect is on (adjust mode and normal mode keep their own flags) and which
 * sound-effect preset is chosen (-1: none). Switching adjust mode broadcasts
 * AppContextHolder.getEffectEnabledAction with extra "enable".
 */
public class EffectState {

    private static EffectState instance;

    public int presetIndex = -1;
    public boolean enabled;
    public boolean normalEnabled;
    /**
     * keyHandlerEnabled is kept only in memory; init and the setters never touch it.
     */
    public boolean keyHandlerEnabled;

    /**
     * Created on the first call; synchronized so two threads cannot each create one.
     */
    public static synchronized EffectState getInstance() {
        if (instance == null) {
            instance = new EffectState();
        }
        return instance;
    }

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("sound_effect_state", Context.MODE_PRIVATE);
    }

    /**
     * Loads the saved state; enabledByDefault stands until the effect was first switched.
     */
    public void init(Context context, boolean enabledByDefault) {
        SharedPreferences prefs = prefs(context);
        // Both flags fall back to the same default, and presetIndex falls back to -1.
        enabled = prefs.getBoolean("enabled", enabledByDefault);
        normalEnabled = prefs.getBoolean("normal_enabled", enabledByDefault);
        presetIndex = prefs.getInt("preset_index", -1);
    }

    public void setAdjustEnabled(Context context, boolean enabled) {
        this.enabled = enabled;
        prefs(context).edit().putBoolean("enabled", enabled).apply();
        // setPackage delivers the broadcast only to receivers in this app's own package; the extra
        // carries the new value.
        context.sendBroadcast(new Intent(AppContextHolder.getEffectEnabledAction(context))
                .setPackage(context.getPackageName()).putExtra("enable", enabled));
    }

    /**
     * The player's name for setAdjustEnabled.
     */
    public void setEnabled(Context context, boolean enabled) {
        setAdjustEnabled(context, enabled);
    }

    public void setNormalEnabled(Context context, boolean enabled) {
        // Normal mode's flag is saved but, unlike the adjust flag, not broadcast.
        normalEnabled = enabled;
        prefs(context).edit().putBoolean("normal_enabled", enabled).apply();
    }

    public void setPresetIndex(Context context, int presetIndex) {
        this.presetIndex = presetIndex;
        prefs(context).edit().putInt("preset_index", presetIndex).apply();
    }
}
