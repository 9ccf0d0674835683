/*
 * A thin static wrapper over the playlist store reached through ServiceBinder; the ids come back
 * as one string.
 */
package unnamed;

import android.content.Context;

/** Reads a playlist's song ids from the app's playlist database. */
public class FavoritesStore {
    public static String getFavoriteIds(Context context, long playlistId) {
        return ServiceBinder.playlists(context).getSongIds(playlistId);
    }
}
