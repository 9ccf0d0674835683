/*
 * In all three callbacks, index is the preset's position in the caller's list; the rename call
 * also gets the new name.
 */
package app.audio.effect.listener;

import app.audio.data.model.Preset;

/**
 * Told by the preset dialogs what they changed in the preset store.
 */
public interface EffectAdjustListener {

    void onPresetRemoved(int index, Preset preset);

    void onPresetAdded(Preset preset);

    void onPresetRenamed(int index, Preset oldPreset, String newName);
}
