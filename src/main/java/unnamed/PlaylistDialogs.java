/*
 * Lets the user pick one stored playlist and appends a song to it. showAddToPlaylist reads every
 * playlist row, sorted by name, into two lists filled in the same order, so the dialog's tapped
 * index picks the matching id. addToPlaylist then rewrites that playlist's song-id string.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/** Asks which playlist a song goes into, and adds it there. */
public class PlaylistDialogs {
    public static void showAddToPlaylist(Activity activity, String path, long songId) {
        List<Long> ids = new ArrayList<>();
        List<String> names = new ArrayList<>();
        // The cursor is closed when the try block ends, before the dialog is built, so the click
        // handler reads only the two copied lists.
        try (Cursor cursor = ServiceBinder.playlists(activity).getReadableDatabase().query("playlists",
                new String[]{"_id", "name"}, null, null, null, null, "name")) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
                names.add(cursor.getString(1));
            }
        }
        new AlertDialog.Builder(activity)
                .setTitle(com.ralvoza.equalizerplayer.R.string.add_song_list)
                .setItems(names.toArray(new String[0]), (dialog, which) -> {
                    addToPlaylist(activity, songId, ids.get(which));
                    // The toast shows the chosen playlist's name, not the song's.
                    ToastUtil.show(Toast.makeText(activity, names.get(which), Toast.LENGTH_SHORT));
                })
                .show();
    }

    public static void addToPlaylist(Activity activity, long songId, long playlistId) {
        AdManager2 store = ServiceBinder.playlists(activity);
        String songs = store.getSongIds(playlistId);
        // Each id is stored followed by a comma, so adding song 7 to "12,40," gives "12,40,7,".
        // When containsId already finds the id, nothing is written, so adding a song twice does
        // nothing.
        if (!MusicListUtils.containsId(songs, songId)) {
            store.setSongIds(playlistId, songs + songId + ",");
        }
    }
}
