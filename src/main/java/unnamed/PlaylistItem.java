/*
 * Read-only preset holding a name, band levels and a flag for a user-made preset. The level array
 * is stored and returned as given, not copied.
 */
package unnamed;

/** An equalizer preset: its name and its five band levels in millibels. */
public class PlaylistItem {
    private final String name;
    private final int[] bandLevels;
    private final boolean custom;

    public PlaylistItem(String name, int[] bandLevels, boolean custom) {
        this.name = name;
        this.bandLevels = bandLevels;
        this.custom = custom;
    }

    public String getName() {
        return name;
    }

    public int[] getBandLevels() {
        return bandLevels;
    }

    public boolean isCustom() {
        return custom;
    }
}
