/*
 * Reads queue and playlist data for the player. load collects the play queue's song ids in order
 * and hands them to TrackQuery.byIds. getPlaylists and getSongIds query the media store's playlist
 * table and one playlist's members. Each closes its cursor through try-with-resources and returns
 * an empty list when the query yields no cursor.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.fenvaro.musicplayer5.service.MusicService;
import com.fenvaro.musicplayer5.service.PlaybackController;
import com.ralvoza.equalizerplayer.model.Music;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Reads the play queue and the media store's playlists. */
public class PlaylistLoader {
    /** The songs of the service's play queue, in queue order. */
    public static Collection<Music> load(Context context, MusicService service) {
        List<Long> ids = new ArrayList<>();
        // Only the ids are taken from the queue; the songs are then read again by id.
        for (var song : PlaybackController.getPlayQueue()) {
            ids.add(song.getId());
        }
        return TrackQuery.byIds(context, ids);
    }

    public static List<Playlist> getPlaylists(Context context) {
        List<Playlist> list = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME}, null, null,
                MediaStore.Audio.Playlists.NAME)) {
            // A null cursor from the content resolver gives an empty list, and try-with-resources
            // skips closing a null resource. Playlists come back sorted by name.
            while (cursor != null && cursor.moveToNext()) {
                Playlist playlist = new Playlist();
                playlist.setId(cursor.getLong(0));
                playlist.setName(cursor.getString(1));
                list.add(playlist);
            }
        }
        return list;
    }

    public static List<Long> getSongIds(Context context, long playlistId) {
        List<Long> ids = new ArrayList<>();
        // Members are addressed by the playlist's id under the external volume. Sorting by
        // PLAY_ORDER gives the song ids in the playlist's play order.
        try (Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId),
                new String[]{MediaStore.Audio.Playlists.Members.AUDIO_ID}, null, null,
                MediaStore.Audio.Playlists.Members.PLAY_ORDER)) {
            while (cursor != null && cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
        }
        return ids;
    }
}
