/*
 * Keeps a preset's band levels as an int array and converts them to and from a JSON array string
 * for the base class's storage. getBands and setBands read and write the same array as the
 * equalizer-value accessors.
 */
package app.audio.data.model;

import lib.audio.effect.model.PresetItem;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A sound-effect preset: a name, its place in the preset list (which picks its icon) and its
 * band levels in whole steps. A saved one also has its database id; the levels are stored as
 * their JSON array.
 */
public class Preset extends PresetItem {

    private int index;
    private int[] equalizerValues = new int[0];

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Returns the stored array itself, not a copy, so writing to it changes this preset.
     */
    public int[] getEqualizerValues() {
        return equalizerValues;
    }

    public void setEqualizerValues(int[] equalizerValues) {
        this.equalizerValues = equalizerValues;
    }

    /**
     * The player's name for getEqualizerValues.
     */
    public int[] getBands() {
        return equalizerValues;
    }

    public void setBands(int[] bands) {
        equalizerValues = bands;
    }

    @Override
    public String getLevelsJson() {
        // For example, levels {5, 3, -1} give "[5,3,-1]" and no levels give "[]".
        JSONArray array = new JSONArray();
        for (int value : equalizerValues) {
            array.put(value);
        }
        return array.toString();
    }

    @Override
    public void setLevelsJson(String levelsJson) {
        // A string that is not a JSON array, or that has an entry which cannot be read as a
        // number, leaves the preset with no levels instead of throwing.
        try {
            JSONArray array = new JSONArray(levelsJson);
            equalizerValues = new int[array.length()];
            for (int i = 0; i < equalizerValues.length; i++) {
                equalizerValues[i] = array.getInt(i);
            }
        } catch (JSONException e) {
            equalizerValues = new int[0];
        }
    }
}
