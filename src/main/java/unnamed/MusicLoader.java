/*
 * Turns media-store audio rows into Music objects. loadAll queries external audio with every empty
 * title filtered out and the rows sorted by title key, then hands the cursor to fromCursor.
 * fromCursor reads the PROJECTION columns of each row into one Music and always closes the cursor,
 * so the caller must not use it afterwards.
 */
package unnamed;

import android.database.Cursor;
import android.provider.MediaStore;

import com.ralvoza.equalizerplayer.MyApplication;
import com.ralvoza.equalizerplayer.model.Music;

import java.util.ArrayList;
import java.util.List;

/** Reads songs from the media store. */
public class MusicLoader {
    /**
     * Any cursor given to fromCursor needs at least these seven columns, because each one is
     * looked up by name.
     */
    public static final String[] PROJECTION = {
            MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DURATION};

    /** Every song of the library, by title. */
    public static List<Music> loadAll(MyApplication app) {
        // SelectionBuilder's text is joined straight after the title clause with no separator. It
        // must therefore start with its own SQL connector or be empty.
        return fromCursor(app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                "title != ''" + SelectionBuilder.build(true), null, MediaStore.Audio.Media.TITLE_KEY));
    }

    /** The songs of a cursor that has at least the columns of PROJECTION; the cursor is closed. */
    public static List<Music> fromCursor(Cursor cursor) {
        List<Music> list = new ArrayList<>();
        // A query can return null, for example when the provider is unavailable; that gives an
        // empty list and no exception.
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                // The arguments follow Music's constructor order: id, album id, title, artist,
                // album, file path, duration. If a column is missing, getColumnIndexOrThrow throws
                // IllegalArgumentException and the list built so far is lost.
                list.add(new Music(
                        cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)),
                        cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID)),
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)),
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)),
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM)),
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)),
                        cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION))));
            }
        } finally {
            // Runs even when a column lookup throws, so the cursor is never left open.
            cursor.close();
        }
        return list;
    }
}
