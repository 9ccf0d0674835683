/*
 * Static wrappers around the playlist operations of LyricFileUtils. With a null Context each
 * method returns a fixed value instead of calling through. That value is -1 for getPlaylistId,
 * getPlaylistCount and the add, remove and move methods; 0 for the default and current playlist
 * ids; false for containsSong; and an empty list for the listing methods. The single-item methods
 * wrap their argument in a one-element array and call the array version, so both share the same
 * checks and return codes. toggleFavorite turns the result code into a toast.
 */
package app.data.query;

import android.content.Context;
import android.widget.Toast;

import app.ui.util.LyricFileUtils;

import lib.music.data.media.store.model.Playlist;
import app.music.player.StringIds;

import java.util.ArrayList;
import java.util.List;

public class MusicPlaylistUtils {

    public static long getPlaylistId(Context context, String playlistName) {
        if (context == null) {
            return -1L;
        }
        // The value from findPlaylistId is returned unchanged. A null Context also returns -1, so
        // callers cannot tell that case apart from a result of -1.
        long result = LyricFileUtils.findPlaylistId(context, playlistName);
        if (result <= 0L && result != -1L && result != -2L) {
            int comparison = result < -3L ? -1 : result == -3L ? 0 : 1;
        }
        return result;
    }

    public static void toggleFavorite(Context context, long songId) {
        if (context == null) {
            return;
        }
        // Result 1 shows the "updated" toast and 2 the "unchanged" toast. Any other code shows
        // nothing.
        int result = LyricFileUtils.toggleFavorite(context, songId);
        if (result == 1) {
            Toast.makeText(context, StringIds.playlistUpdated, Toast.LENGTH_SHORT).show();
        } else if (result == 2) {
            Toast.makeText(context, StringIds.playlistUnchanged, Toast.LENGTH_SHORT).show();
        }
    }

    public static void deletePlaylist(Context context, long playlistId) {
        if (context == null) {
            return;
        }
        LyricFileUtils.deletePlaylist(context, playlistId);
    }

    public static void renamePlaylist(Context context, String newName, long playlistId) {
        if (context == null) {
            return;
        }
        LyricFileUtils.writePlaylistName(context, newName, playlistId);
    }

    public static List<Playlist> getAllPlaylists(Context context) {
        if (context == null) {
            return new ArrayList<>();
        }
        // The playlist sort order is written as "_ID" before loading, on every call, so the load
        // that follows sees that order.
        LyricFileUtils.writePlaylistSortOrder(context, "_ID");
        return LyricFileUtils.loadAllPlaylists(context);
    }

    public static List<Playlist> getPlaylistsById(Context context) {
        if (context == null) {
            return new ArrayList<>();
        }
        // Writes the same "_ID" sort order as getAllPlaylists before loading.
        LyricFileUtils.writePlaylistSortOrder(context, "_ID");
        return LyricFileUtils.loadPlaylistsById(context);
    }

    public static int getPlaylistCount(Context context, long playlistId) {
        if (context == null) {
            return -1;
        }
        return LyricFileUtils.countPlaylist(context, playlistId);
    }

    public static boolean containsSong(Context context, long songId) {
        if (context == null) {
            return false;
        }
        return LyricFileUtils.hasSong(context, songId);
    }

    public static int addSongToPlaylist(Context context, long songId, long playlistId) {
        // Wraps the single id in an array and uses the batch path, so the -1 for a null Context
        // comes from there.
        return addSongsToPlaylist(context, new long[]{songId}, playlistId);
    }

    public static int addSongsToPlaylist(Context context, long[] songIds, long playlistId) {
        if (context == null || songIds == null) {
            return -1;
        }
        return LyricFileUtils.insertIntoPlaylist(context, songIds, playlistId);
    }

    public static int removeFromPlaylist(Context context, long songId, long playlistId) {
        return removeFromPlaylist(context, new long[]{songId}, playlistId);
    }

    public static int removeFromPlaylist(Context context, long[] songIds, long playlistId) {
        if (context == null || songIds == null) {
            return -1;
        }
        return LyricFileUtils.removeFromPlaylist(context, songIds, playlistId);
    }

    public static long getDefaultPlaylistId(Context context) {
        return context == null ? 0L : LyricFileUtils.getDefaultPlaylist(context).getId();
    }

    /**
     * The long arguments are positions, not song ids, and no playlist id is passed. The move is
     * applied to whatever list moveInPlaylist acts on.
     */
    public static int moveSongInPlaylist(Context context, long fromPosition, long toPosition) {
        return moveSongsInPlaylist(context, new long[]{fromPosition}, toPosition);
    }

    public static int moveSongsInPlaylist(Context context, long[] fromPositions, long toPosition) {
        // A null Context or a null position array returns -1 without calling moveInPlaylist.
        if (context == null || fromPositions == null) {
            return -1;
        }
        return LyricFileUtils.moveInPlaylist(context, fromPositions, toPosition);
    }

    public static long getCurrentPlaylistId(Context context) {
        if (context == null) {
            return 0L;
        }
        // The id is read from the playlist object that loadCurrentPlaylist returns.
        return LyricFileUtils.loadCurrentPlaylist(context).getId();
    }
}
