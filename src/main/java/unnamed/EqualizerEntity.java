/*
 * A plain mutable holder of a preset name and its band values. getValues returns the stored array
 * itself, so changes made through it show in the entity.
 */
package unnamed;

/** The equalizer settings of the moment, to be kept as a preset. */
public class EqualizerEntity {
    private String name;
    private int[] values;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int[] getValues() {
        return values;
    }

    public void setValues(int[] values) {
        this.values = values;
    }
}
