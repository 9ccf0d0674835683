/*
 * A plain holder of an id, a name and the level text, filled through setters. Nothing here checks
 * that levelsJson parses.
 */
package lib.audio.effect.model;

/**
 * A named equalizer preset. A saved one keeps its levels as a JSON array of whole steps, e.g.
 * [0,2,-1,0,0,0,0,0,3,0]; a built-in one has only its platform preset id.
 */
public class PresetItem {

    /**
     * For a preset read from PresetDatabase, this is its row id. Otherwise it stays 0 until set.
     */
    private int id;
    private String name;
    private String levelsJson;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLevelsJson() {
        return levelsJson;
    }

    public void setLevelsJson(String levelsJson) {
        this.levelsJson = levelsJson;
    }
}
