/*
 * Each call opens a fresh PresetDatabase over sound_presets.db. loadPresets builds five unsaved
 * presets from the fixed tables and names, appends every stored row, then numbers them all. save,
 * delete and rename act on stored rows by id, and callers reload to see the change. The store
 * holds the application context, so it does not keep an activity alive.
 */
package app.audio.effect.store;

import android.content.Context;

import app.audio.data.model.Preset;
import app.audio.effect.AppContextHolder;

import cn.voilet.musicplaypro.R;

import lib.audio.effect.db.PresetDatabase;
import lib.audio.effect.model.PresetItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The sound-effect presets: the built-in equalizer tables first, then the user's saved ones
 * (which have an id). Each preset's index is its place in that list.
 */
public class PresetStore {

    private final Context context;

    public PresetStore(Context context) {
        this.context = context.getApplicationContext();
    }

    private PresetDatabase database() {
        // The override makes this database create Preset items, which is why loadPresets can cast
        // stored rows to Preset.
        return new PresetDatabase(context, "sound_presets.db") {
            @Override
            protected PresetItem newItem() {
                return new Preset();
            }
        };
    }

    public List<Preset> loadPresets() {
        List<Preset> presets = new ArrayList<>();
        // The names array needs at least five entries, one per table; built-in presets get no id.
        String[] names = context.getResources().getStringArray(R.array.effect_preset_names);
        int[][] tables = {AppContextHolder.getPresetFlat(), AppContextHolder.getPresetBoost(),
                AppContextHolder.getPresetRock(), AppContextHolder.getPresetPop(), AppContextHolder.getPresetJazz()};
        for (int i = 0; i < tables.length; i++) {
            Preset preset = new Preset();
            preset.setName(names[i]);
            preset.setEqualizerValues(tables[i]);
            presets.add(preset);
        }
        for (PresetItem item : database().getAllPresets()) {
            presets.add((Preset) item);
        }
        // For example, five built-ins and two saved presets get indexes 0 to 6, with the saved
        // ones at 5 and 6.
        for (int i = 0; i < presets.size(); i++) {
            presets.get(i).setIndex(i);
        }
        return presets;
    }

    /**
     * The player's name for loadPresets.
     */
    public List<Preset> loadAll() {
        return loadPresets();
    }

    /**
     * The new preset's id, or -1 when it could not be stored.
     */
    public int save(Preset preset) {
        return database().insertPreset(preset);
    }

    public void delete(int id) {
        database().deletePreset(id);
    }

    public void rename(int id, String name) {
        database().renamePreset(id, name);
    }
}
