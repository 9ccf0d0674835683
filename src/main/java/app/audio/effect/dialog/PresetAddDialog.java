/*
 * Builds a dialog around an inflated layout with a name field and cancel and confirm buttons.
 * Confirm runs onConfirm, which checks the name through checkedName, saves a Preset with the given
 * levels through PresetStore, fills in its id and list index, and passes it to the optional
 * listener. Subclasses reuse the protected constructor with their own layout and override
 * onConfirm.
 */
package app.audio.effect.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.audio.data.model.Preset;
import app.audio.effect.listener.EffectAdjustListener;
import app.audio.effect.store.PresetStore;

import cn.voilet.musicplaypro.R;

/**
 * Asks a name for the current band levels and saves them as a preset. Names are trimmed, must not
 * be empty, must be shorter than 80 characters and must differ from every preset's name.
 */
public class PresetAddDialog {

    protected final Activity activity;
    protected final AlertDialog dialog;
    protected final EditText nameEdit;
    protected final View view;
    protected EffectAdjustListener listener;
    /**
     * Holds the caller's array as given; onConfirm clones it, so the saved preset gets the levels
     * as they stand at confirm time and later edits to the array do not reach it. The protected
     * constructor leaves it null.
     */
    private int[] values;

    public PresetAddDialog(Activity activity, int[] values) {
        this(activity, R.layout.preset_save_dialog);
        this.values = values;
    }

    protected PresetAddDialog(Activity activity, int layout) {
        this.activity = activity;
        view = LayoutInflater.from(activity).inflate(layout, null);
        nameEdit = view.findViewById(R.id.presetNameEdit);
        dialog = new AlertDialog.Builder(activity).setView(view).create();
        // Only the buttons close the dialog; a tap outside does nothing.
        dialog.setCanceledOnTouchOutside(false);
        view.findViewById(R.id.cancelButton).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R.id.confirmButton).setOnClickListener(v -> onConfirm());
    }

    public void setListener(EffectAdjustListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    protected void toast(int resId) {
        Toast.makeText(activity.getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * The trimmed name, or null after telling the user why it cannot be used.
     */
    protected String checkedName() {
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            toast(R.string.effect_name_empty);
            return null;
        }
        // A name of 79 characters passes; 80 characters are refused.
        if (name.length() >= 80) {
            toast(R.string.effect_name_too_long);
            return null;
        }
        // Reads the whole store, built-in names included, and compares trimmed names
        // case-sensitively: "Rock" is refused if "Rock " exists, but "rock" passes.
        for (Preset preset : new PresetStore(activity).loadPresets()) {
            if (preset.getName().trim().equals(name)) {
                toast(R.string.effect_name_taken);
                return null;
            }
        }
        return name;
    }

    protected void onConfirm() {
        String name = checkedName();
        if (name == null) {
            return;
        }
        Preset preset = new Preset();
        preset.setName(name);
        preset.setEqualizerValues(values.clone());
        PresetStore store = new PresetStore(activity);
        int id = store.save(preset);
        // A negative id means the store failed. The preset is then not passed on, but the dialog
        // still closes below.
        if (id < 0) {
            toast(R.string.effect_fail);
        } else {
            preset.setId(id);
            // The index is taken as the last place in the reloaded list.
            preset.setIndex(store.loadPresets().size() - 1);
            if (listener != null) {
                listener.onPresetAdded(preset);
            }
            toast(R.string.effect_success);
        }
        dialog.dismiss();
    }
}
