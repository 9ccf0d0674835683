/*
 * Stateless helpers that compare song lists by id and check a song id against the stored
 * favourite-id string.
 */
package unnamed;

import android.content.Context;

import com.ralvoza.equalizerplayer.model.Music;

import java.util.Arrays;
import java.util.List;

/** Comparisons of song lists and favourite membership. */
public class MusicListUtils {
    /** True when both lists hold the same songs in the same order. */
    public static boolean isSameList(List<Music> a, List<Music> b) {
        // Any null gives false, even when both lists are null.
        if (a == null || b == null || a.size() != b.size()) {
            return false;
        }
        for (int i = 0; i < a.size(); i++) {
            // Only ids are compared. For example, [1,2] against [2,1] gives false at i = 0, and a
            // null element throws here.
            if (a.get(i).getId() != b.get(i).getId()) {
                return false;
            }
        }
        return true;
    }

    public static boolean isFavorite(Context context, long songId) {
        // Fetches the favourite playlist's id string and then checks whether it contains the song
        // id.
        return containsId(FavoritesStore.getFavoriteIds(context, ServiceBinder.getFavoritePlaylistId(context)), songId);
    }

    /** Whether a comma-joined id list such as "12,40," holds this id as a whole entry. */
    public static boolean containsId(String ids, long id) {
        // The split drops trailing empty pieces, so "12,40," becomes ["12","40"]. Id 40 matches,
        // but id 4 does not, even though the text holds a "4". A null ids string throws from
        // split.
        return Arrays.asList(ids.split(",")).contains(String.valueOf(id));
    }
}
