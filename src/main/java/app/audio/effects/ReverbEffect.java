/*
 * Applies one of seven PresetReverb presets, chosen by an index from 0 to 6, on session 0 at
 * priority 0. selectPreset() maps the index and applies it. applyPreset() creates the reverb if
 * needed, enables it, sets the stored preset and reports the effect's id to the listener.
 * release() frees the reverb, and the next apply creates a fresh instance.
 */
package app.audio.effects;

import android.media.audiofx.PresetReverb;
import app.audio.player.callback.EffectSessionListener;

public class ReverbEffect {

    private PresetReverb reverb;
    private short preset;
    /**
     * May be null, in which case applyPreset() skips the callback.
     */
    private EffectSessionListener listener;

    public ReverbEffect(EffectSessionListener listener) {
        this.listener = listener;
    }

    public void setPreset(short preset) {
        this.preset = preset;
    }

    public void applyPreset() {
        try {
            if (reverb == null) {
                // Priority 0 on session 0, so the reverb is not tied to any one player's session.
                reverb = new PresetReverb(0, 0);
            }
            reverb.setEnabled(true);
            // The stored preset defaults to 0 until setPreset() or selectPreset() assigns one.
            reverb.setPreset(this.preset);

            if (this.listener != null) {
                // Sent on every apply, including repeat applies on the same instance.
                this.listener.onSessionId(reverb.getId());
            }
        } catch (Exception exception) {
            // Any failure leaves the current reverb in place, and the listener is not called.
            exception.printStackTrace();
        }
    }

    public void release() {
        try {
            if (reverb != null) {
                reverb.setEnabled(false);
                reverb.release();
                reverb = null;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void selectPreset(int presetIndex) {
        setPreset(toPresetIndex(presetIndex));
        applyPreset();
    }

    private short toPresetIndex(int presetIndex) {
        if (presetIndex == 0) {
            return PresetReverb.PRESET_NONE;
        } else if (presetIndex == 1) {
            return PresetReverb.PRESET_SMALLROOM;
        } else if (presetIndex == 2) {
            return PresetReverb.PRESET_MEDIUMROOM;
        } else if (presetIndex == 3) {
            return PresetReverb.PRESET_LARGEROOM;
        } else if (presetIndex == 4) {
            return PresetReverb.PRESET_MEDIUMHALL;
        } else if (presetIndex == 5) {
            return PresetReverb.PRESET_LARGEHALL;
        } else if (presetIndex == 6) {
            return PresetReverb.PRESET_PLATE;
        }

        // Indices outside 0..6, negatives included, fall back to no reverb, the same as index 0.
        return PresetReverb.PRESET_NONE;
    }
}
