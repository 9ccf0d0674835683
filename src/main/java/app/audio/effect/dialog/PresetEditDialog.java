/*
 * Reuses the add dialog's setup with an edit layout, with the field filled in from the preset's
 * name. It adds a delete button, and its confirm renames the preset through PresetStore instead of
 * saving a new one. Both paths pass the given position and preset to the optional listener, show a
 * toast and close.
 */
package app.audio.effect.dialog;

import android.app.Activity;

import app.audio.data.model.Preset;
import app.audio.effect.store.PresetStore;

import cn.voilet.musicplaypro.R;

/**
 * Renames or deletes a saved preset; the new name follows the same rules as a new preset's.
 */
public class PresetEditDialog extends PresetAddDialog {

    private final int position;
    private final Preset preset;

    public PresetEditDialog(Activity activity, int position, Preset preset) {
        super(activity, R.layout.preset_edit_dialog);
        this.position = position;
        this.preset = preset;
        nameEdit.setText(preset.getName());
        view.findViewById(R.id.deleteButton).setOnClickListener(v -> {
            // Deletes by id at once, with no confirmation, then reports the removal.
            new PresetStore(activity).delete(preset.getId());
            if (listener != null) {
                listener.onPresetRemoved(position, preset);
            }
            toast(R.string.effect_success);
            dialog.dismiss();
        });
    }

    @Override
    protected void onConfirm() {
        // checkedName compares the name with every stored preset, this one included, so confirming
        // the unchanged name is refused as taken.
        String name = checkedName();
        if (name == null) {
            return;
        }
        new PresetStore(activity).rename(preset.getId(), name);
        if (listener != null) {
            listener.onPresetRenamed(position, preset, name);
        }
        toast(R.string.effect_success);
        dialog.dismiss();
    }
}
