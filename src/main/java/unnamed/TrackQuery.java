/*
 * Builds MediaStore selections as strings with '?' arguments and turns the cursors into Music
 * through MusicLoader. query and queryTracks share run, which adds the title filter and the sort
 * order. Playlist contents come from FavoritesStore as comma-separated ids and are resolved by
 * byIds. diffTracks compares two loaded lists, and the title helpers look up one name per id.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.fenvaro.musicplayer5.service.MusicService;
import com.fenvaro.musicplayer5.service.PlaybackController;
import com.ralvoza.equalizerplayer.MyApplication;
import com.ralvoza.equalizerplayer.model.Music;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lib.music.data.media.store.model.Song;

/** Song lists for the library screens. */
public class TrackQuery {
    /**
     * The play queue ("nowplaying"), the songs of a playlist of the app's playlist store (by id), else
     * the recently added songs ("recentlyadded"), those of an album or artist (by id), or all songs;
     * of these last, those whose title matches the filter.
     */
    public static ArrayList<Music> query(Context context, String playlist, String album, String artist, String filter, boolean sorted) {
        // Checked first, so "nowplaying" never reaches Long.parseLong below.
        if ("nowplaying".equals(playlist)) {
            return queryNowPlaying(MusicService.getInstance());
        }
        // Any other non-null playlist is parsed as a numeric id; album, artist, filter and sorted
        // do not shape this result.
        if (playlist != null && !"recentlyadded".equals(playlist)) {
            List<Long> ids = new ArrayList<>();
            // The stored string is split on commas and empty pieces are skipped, so an empty
            // string or a trailing comma adds nothing: "3,7," yields [3, 7].
            for (String id : FavoritesStore.getFavoriteIds(context, Long.parseLong(playlist)).split(",")) {
                if (!id.isEmpty()) {
                    ids.add(Long.valueOf(id));
                }
            }
            return byIds(context, ids);
        }
        // Every selection starts by excluding empty titles and adds SelectionBuilder's clause.
        // Conditions are only appended with AND, and each value goes into args in the same order
        // as its '?'.
        StringBuilder where = new StringBuilder("title != ''").append(SelectionBuilder.build(true));
        List<String> args = new ArrayList<>();
        if (album != null) {
            where.append(" AND ").append(MediaStore.Audio.Media.ALBUM_ID).append(" = ?");
            args.add(album);
        }
        if (artist != null) {
            where.append(" AND ").append(MediaStore.Audio.Media.ARTIST_ID).append(" = ?");
            args.add(artist);
        }
        // A non-null playlist that reaches this point can only be "recentlyadded".
        if (playlist != null) {
            // Recently added: the songs added within the number of weeks picked in the week selector.
            where.append(" AND ").append(MediaStore.Audio.Media.DATE_ADDED).append(" > ?");
            // DATE_ADDED is in seconds, so the cutoff is the current time in seconds minus weeks
            // times 604800, computed in long. Example: the default of 2 weeks gives now minus
            // 1209600.
            args.add(String.valueOf(System.currentTimeMillis() / 1000 - ServiceBinder.getInt(context, "numweeks", 2) * 7 * 86400L));
        }
        return run(context, where, args, filter, sorted);
    }

    /** The songs whose files lie right in this folder, all or those whose title matches the filter. */
    public static ArrayList<Music> queryTracks(Context context, String folder, String filter, boolean sorted) {
        StringBuilder where = new StringBuilder("title != ''").append(SelectionBuilder.build(true));
        List<String> args = new ArrayList<>();
        where.append(" AND ").append(MediaStore.Audio.Media.DATA).append(" LIKE ? AND ")
                .append(MediaStore.Audio.Media.DATA).append(" NOT LIKE ?");
        // Two patterns keep only the folder's direct children: "/m/%" matches both "/m/a.mp3" and
        // "/m/sub/b.mp3", and "/m/%/%" then excludes the second.
        args.add(folder + "/%");
        args.add(folder + "/%/%");
        return run(context, where, args, filter, sorted);
    }

    private static ArrayList<Music> run(Context context, StringBuilder where, List<String> args, String filter, boolean sorted) {
        // A null filter adds nothing; otherwise the title must contain it anywhere.
        if (filter != null) {
            where.append(" AND ").append(MediaStore.Audio.Media.TITLE).append(" LIKE ?");
            args.add("%" + filter + "%");
        }
        // sorted orders by TITLE_KEY, and null leaves the provider's default order. The result is
        // copied into a new ArrayList to match the return type.
        return new ArrayList<>(MusicLoader.fromCursor(context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MusicLoader.PROJECTION, where.toString(),
                args.toArray(new String[0]), sorted ? MediaStore.Audio.Media.TITLE_KEY : null)));
    }

    /** The play queue, in its order. */
    public static ArrayList<Music> queryNowPlaying(MusicService service) {
        ArrayList<Music> list = new ArrayList<>();
        // Each Song in PlaybackController's queue becomes a Music with the same id, album id,
        // tags, path and duration.
        for (Song song : PlaybackController.getPlayQueue()) {
            list.add(new Music(song.getId(), song.getAlbumId(), song.getTitle(), song.getArtist(), song.getAlbum(),
                    song.getPath(), song.getDuration()));
        }
        return list;
    }

    /**
     * What changed from the shown list to the new one, as song id to index: when the list grows, the
     * new songs and their indexes in the new list, ascending; else the songs that are gone and their
     * indexes in the shown list, descending, so that removing them one by one keeps the others' indexes.
     */
    public static LinkedHashMap<Long, Integer> diffTracks(ArrayList<Music> shown, ArrayList<Music> loaded) {
        // Equal sizes count as not grown, so swapping songs reports the ones that left shown.
        boolean grew = shown.size() < loaded.size();
        List<Music> from = grew ? loaded : shown;
        Set<Long> other = new HashSet<>();
        for (Music music : grew ? shown : loaded) {
            other.add(music.getId());
        }
        LinkedHashMap<Long, Integer> changes = new LinkedHashMap<>();
        for (int i = 0; i < from.size(); i++) {
            // When shrinking, the walk goes backward so the map's insertion order is descending.
            // Example: shown [A,B,C,D] and loaded [A,C] give {D:3, B:1}.
            int index = grew ? i : from.size() - 1 - i;
            // Songs are compared by id, so one present in both lists is never reported, whatever
            // its position. A repeated id keeps the index put last.
            if (!other.contains(from.get(index).getId())) {
                changes.put(from.get(index).getId(), index);
            }
        }
        return changes;
    }

    public static CharSequence albumTitle(String albumId) {
        return column(MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID, albumId);
    }

    public static CharSequence artistTitle(String artistId) {
        return column(MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ARTIST_ID, artistId);
    }

    /** The name of a playlist of the app's playlist store. */
    public static CharSequence playlistTitle(String playlistId) {
        try (Cursor cursor = ServiceBinder.playlists(MyApplication.getInstance()).getReadableDatabase().query("playlists",
                new String[]{"name"}, "_id = ?", new String[]{playlistId}, null, null, null)) {
            // An unknown playlist id gives an empty string.
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        }
    }

    /** The column of the first song whose key column has this value, e.g. an album's name by its id. */
    private static String column(String column, String key, String value) {
        // No match, or no cursor at all, gives an empty string.
        try (Cursor cursor = MyApplication.getInstance().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{column}, key + " = ?", new String[]{value}, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : "";
        }
    }

    /** The songs with these ids that the media store still has, in the order of the ids. */
    public static ArrayList<Music> byIds(Context context, List<Long> ids) {
        ArrayList<Music> list = new ArrayList<>();
        // Empty ids return at once, since "IN ()" is not valid SQL.
        if (ids.isEmpty()) {
            return list;
        }
        // One '?' per id, so three ids give "_id IN (?,?,?)", with the values kept in args.
        StringBuilder where = new StringBuilder(MediaStore.Audio.Media._ID + " IN (");
        String[] args = new String[ids.size()];
        for (int i = 0; i < args.length; i++) {
            where.append(i == 0 ? "?" : ",?");
            args[i] = String.valueOf(ids.get(i));
        }
        // Rows come back in the provider's order, so they are mapped by id and then collected in
        // the order of ids. Ids missing from the store are dropped, and a repeated id adds the
        // song twice.
        Map<Long, Music> found = new HashMap<>();
        for (Music music : MusicLoader.fromCursor(context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MusicLoader.PROJECTION, where.append(")").toString(), args, null))) {
            found.put(music.getId(), music);
        }
        for (Long id : ids) {
            if (found.containsKey(id)) {
                list.add(found.get(id));
            }
        }
        return list;
    }
}
