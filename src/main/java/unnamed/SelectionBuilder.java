/*
 * Builds the IS_MUSIC=1 clause, either as "is_music=1" alone or as " AND is_music=1" to append to
 * another selection.
 */
package unnamed;

import android.provider.MediaStore;

/** The media-store selection that keeps the song lists to music files. */
public class SelectionBuilder {
    /** With {@code and}, the clause starts with " AND " so it can follow another one. */
    public static String build(boolean and) {
        return (and ? " AND " : "") + MediaStore.Audio.Media.IS_MUSIC + "=1";
    }
}
