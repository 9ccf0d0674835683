/*
 * Builds the preset list from two fixed parallel arrays, NAMES and LEVELS, followed by entries
 * parsed from one settings string. save appends an entry to that string, and remove rewrites it
 * from the presets as currently parsed. Both go through MusicPrefs under the same key. These calls
 * use the context passed in, not the one kept by attach.
 */
package unnamed;

import android.content.Context;

import app.musicplayer.ui.MusicPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * The platform's ten equalizer presets (levels in millibels for 60 Hz, 230 Hz, 910 Hz, 3.6 kHz and
 * 14 kHz) followed by the user's presets, which are kept in the settings as
 * "name:l1,l2,l3,l4,l5;...".
 */
public class PlaylistRepositoryImpl implements PlaylistRepository {
    private static final String KEY = "custom_eq_presets";
    /**
     * Index i of NAMES goes with row i of LEVELS, so the two arrays must keep the same length and
     * order.
     */
    private static final String[] NAMES = {"Normal", "Classical", "Dance", "Flat", "Folk", "Heavy Metal", "Hip Hop", "Jazz", "Pop", "Rock"};
    private static final int[][] LEVELS = {
            {300, 0, 0, 0, 300}, {500, 300, -200, 400, 400}, {600, 0, 200, 400, 100}, {0, 0, 0, 0, 0},
            {300, 0, 0, 200, -100}, {400, 100, 900, 300, 0}, {500, 300, 0, 100, 300},
            {400, 200, -200, 200, 500}, {-100, 200, 500, 100, -200}, {500, 300, -100, 300, 500}};

    private Context context;

    public PlaylistRepositoryImpl(Context context) {
        attach(context);
    }

    @Override
    public void attach(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void reset() {
        context = null;
    }

    @Override
    public List<PlaylistItem> loadPlaylists(Context context) {
        // Same result as loadPlaylistItems.
        return loadPlaylistItems(context);
    }

    @Override
    public List<PlaylistItem> loadPlaylistItems(Context context) {
        List<PlaylistItem> items = new ArrayList<>();
        for (int i = 0; i < NAMES.length; i++) {
            // Built-in items hand out the LEVELS rows themselves, so a caller must not write into
            // a returned level array, or that built-in preset changes for the rest of the process.
            items.add(new PlaylistItem(NAMES[i], LEVELS[i], false));
        }
        // An empty setting splits into a single empty entry, which the colon check skips.
        for (String entry : ((String) MusicPrefs.get(context, KEY, "")).split(";")) {
            // The last colon splits name from levels, so "My:Mix:100,0" gives the name "My:Mix".
            // An entry with no colon, or with an empty name (colon at index 0), is skipped.
            int colon = entry.lastIndexOf(':');
            if (colon <= 0) {
                continue;
            }
            String[] parts = entry.substring(colon + 1).split(",");
            int[] levels = new int[parts.length];
            for (int i = 0; i < parts.length; i++) {
                // A level that is not an integer throws NumberFormatException, and the whole load
                // fails with it.
                levels[i] = Integer.parseInt(parts[i]);
            }
            items.add(new PlaylistItem(entry.substring(0, colon), levels, true));
        }
        return items;
    }

    @Override
    public void save(Context context, EqualizerEntity entity) {
        // Semicolons and colons in the name become spaces because they separate entries and split
        // name from levels. A null name is stored as "Custom". Name "A;B" with values {100, 0,
        // -200} gives "A B:100,0,-200".
        StringBuilder entry = new StringBuilder(entity.getName() == null ? "Custom" : entity.getName().replace(";", " ").replace(":", " ")).append(':');
        for (int i = 0; i < entity.getValues().length; i++) {
            entry.append(i == 0 ? "" : ",").append(entity.getValues()[i]);
        }
        String saved = (String) MusicPrefs.get(context, KEY, "");
        // The entry is appended after ";" unless the setting is empty. An existing preset of the
        // same name is kept, so two entries can share a name.
        MusicPrefs.put(context, KEY, saved.isEmpty() ? entry.toString() : saved + ";" + entry);
    }

    @Override
    public void remove(Context context, PlaylistItem item) {
        StringBuilder kept = new StringBuilder();
        for (PlaylistItem other : loadPlaylistItems(context)) {
            // Keeps every custom preset except the one removed, and never writes back the built-in
            // ones. Matching by name as well as by identity drops all saved entries with that
            // name, so two presets both named "Mine" go together.
            if (other.isCustom() && other != item && !other.getName().equals(item.getName())) {
                kept.append(kept.length() == 0 ? "" : ";").append(other.getName()).append(':');
                for (int i = 0; i < other.getBandLevels().length; i++) {
                    kept.append(i == 0 ? "" : ",").append(other.getBandLevels()[i]);
                }
            }
        }
        // With nothing kept, the setting becomes the empty string, which loads as no custom
        // presets.
        MusicPrefs.put(context, KEY, kept.toString());
    }
}
