/*
 * Plain mutable holder for a name and five band values, filled field by field from database rows
 * and written back the same way. The name identifies a stored preset, because the table is keyed
 * by it.
 */
package unnamed;

/** A named set of the five equalizer band levels of the video player. */
public class Preset {
    private String name;
    /**
     * band1 to band5 map one to one onto the table columns of the same names. No range is checked
     * here.
     */
    private int band1;
    private int band2;
    private int band3;
    private int band4;
    private int band5;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getBand1() {
        return band1;
    }

    public void setBand1(int band1) {
        this.band1 = band1;
    }

    public int getBand2() {
        return band2;
    }

    public void setBand2(int band2) {
        this.band2 = band2;
    }

    public int getBand3() {
        return band3;
    }

    public void setBand3(int band3) {
        this.band3 = band3;
    }

    public int getBand4() {
        return band4;
    }

    public void setBand4(int band4) {
        this.band4 = band4;
    }

    public int getBand5() {
        return band5;
    }

    public void setBand5(int band5) {
        this.band5 = band5;
    }
}
