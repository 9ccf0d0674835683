/*
 * Band-level accessors that read and write the base class's levels JSON string, adding no state of
 * their own.
 */
package eq.audio.effect.model;

/**
 * A five-band preset; its levels are a JSON array of millibels, e.g. [0,300,-200,0,100].
 */
public class PresetItem extends lib.audio.effect.model.PresetItem {

    public String getBandLevels() {
        return getLevelsJson();
    }

    public void setBandLevels(String bandLevels) {
        setLevelsJson(bandLevels);
    }
}
