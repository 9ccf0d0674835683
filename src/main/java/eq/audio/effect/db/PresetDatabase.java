/*
 * Reuses the shared preset store under its own file, eq_presets_five.db, and has newItem hand the
 * base class this package's PresetItem.
 */
package eq.audio.effect.db;

import android.content.Context;

import eq.audio.effect.model.PresetItem;

/**
 * The user's five-band presets, kept apart from the ten-band ones.
 */
public class PresetDatabase extends lib.audio.effect.db.PresetDatabase {

    public PresetDatabase(Context context) {
        super(context, "eq_presets_five.db");
    }

    @Override
    protected PresetItem newItem() {
        return new PresetItem();
    }
}
