/*
 * Passes the preset list to the library popup and turns its row clicks into preset actions. When
 * isCustom is true, the library shows an extra save row at position 0, so every later row is
 * shifted by one. The listener always receives indexes into presets.
 */
package app.audio.effect.dialog;

import android.app.Activity;

import app.audio.data.model.Preset;

import java.util.List;

/**
 * The sound-effect presets as a drop-down. While the label shows custom levels the first row adds
 * them as a preset; a long press edits a saved preset.
 */
public class PresetPopupMenu extends lib.audio.effect.util.PresetPopupMenu {

    public interface PresetMenuListener {
        void onApplyPreset(int position, Preset preset);

        void onAddPreset();

        void onEditPreset(int position, Preset preset);
    }

    private final List<Preset> presets;
    private final boolean isCustom;

    public PresetPopupMenu(Activity activity, List<Preset> presets, boolean isCustom, int width, int height) {
        super(activity, width, height, presets);
        this.presets = presets;
        this.isCustom = isCustom;
        setShowSaveItem(isCustom);
    }

    public void setListener(final PresetMenuListener listener) {
        setOnPresetActionListener(new OnPresetActionListener() {
            @Override
            public void onPresetClick(int position) {
                if (isCustom && position == 0) {
                    listener.onAddPreset();
                } else {
                    // For example, with isCustom true, tapping row 3 gives presets.get(2); with
                    // isCustom false, row 3 gives presets.get(3).
                    int index = isCustom ? position - 1 : position;
                    listener.onApplyPreset(index, presets.get(index));
                }
            }

            @Override
            public void onPresetLongClick(int position) {
                int index = isCustom ? position - 1 : position;
                // The save row gives index -1 and is skipped; only presets with an id above 0 open
                // the editor.
                if (index >= 0 && presets.get(index).getId() > 0) {
                    listener.onEditPreset(index, presets.get(index));
                }
            }
        });
    }
}
