package unnamed;

import android.content.Context;
import android.provider.MediaStore;

import com.ralvoza.equalizerplayer.model.Music;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Song lists for the library screens. */
public class TrackQuery {
    /**
     * The songs of a playlist of the app's playlist store (by id), else of an album or artist (by
     * id), else all songs whose title matches the filter.
     */
    public static ArrayList<Music> query(Context context, String playlist, String album, String artist, String filter, boolean sorted) {
        if (playlist != null) {
            List<Long> ids = new ArrayList<>();
            for (String id : FavoritesStore.getFavoriteIds(context, Long.parseLong(playlist)).split(",")) {
                if (!id.isEmpty()) {
                    ids.add(Long.valueOf(id));
                }
            }
            return byIds(context, ids);
        }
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
        if (filter != null) {
            where.append(" AND ").append(MediaStore.Audio.Media.TITLE).append(" LIKE ?");
            args.add("%" + filter + "%");
        }
        return new ArrayList<>(MusicLoader.fromCursor(context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MusicLoader.PROJECTION, where.toString(),
                args.toArray(new String[0]), sorted ? MediaStore.Audio.Media.TITLE_KEY : null)));
    }

    /** The songs with these ids that the media store still has, in the order of the ids. */
    public static ArrayList<Music> byIds(Context context, List<Long> ids) {
        ArrayList<Music> list = new ArrayList<>();
        if (ids.isEmpty()) {
            return list;
        }
        StringBuilder where = new StringBuilder(MediaStore.Audio.Media._ID + " IN (");
        String[] args = new String[ids.size()];
        for (int i = 0; i < args.length; i++) {
            where.append(i == 0 ? "?" : ",?");
            args[i] = String.valueOf(ids.get(i));
        }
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
