/*
 * Wraps a version 1 SQLite file with one table. Each row holds a playlist's name, its songs as
 * comma-joined ids and the count of non-empty ids. addPlaylist and setSongIds both recompute the
 * count from the id string, which keeps the two columns in step. Reads close their cursors before
 * returning.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The app's own playlist database: one row per playlist, its songs as a comma-joined id list. */
public class AdManager2 extends SQLiteOpenHelper {
    private static final String TABLE = "playlists";

    public AdManager2(Context context) {
        super(context.getApplicationContext(), "equalizer_playlists.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, song_count INTEGER, song_ids TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** A playlist with an id above 0 keeps that id; otherwise the database gives it one. */
    public long addPlaylist(Playlist playlist) {
        ContentValues values = new ContentValues();
        if (playlist.getId() > 0) {
            values.put("_id", playlist.getId());
        }
        values.put("name", playlist.getName());
        // songIds must not be null, or count throws.
        values.put("song_count", count(playlist.getSongIds()));
        values.put("song_ids", playlist.getSongIds());
        // With CONFLICT_REPLACE an existing row with the same _id is replaced whole. The result is
        // the new row id, or -1 if the insert failed, and it is written back into the playlist.
        long id = getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        playlist.setId(id);
        return id;
    }

    /** The id of the playlist with this name, or -1. */
    public long findPlaylistId(String name) {
        // Ordered by _id, so when several playlists share a name, the oldest id is returned.
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"_id"}, "name = ?", new String[]{name}, null, null, "_id")) {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        }
    }

    /** The comma-joined song ids of a playlist, "" when it has none or does not exist. */
    public String getSongIds(long playlistId) {
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"song_ids"}, "_id = ?",
                new String[]{String.valueOf(playlistId)}, null, null, null)) {
            // A missing row and a null column both come back as "".
            String ids = cursor.moveToFirst() ? cursor.getString(0) : null;
            return ids == null ? "" : ids;
        }
    }

    public void setSongIds(long playlistId, String songIds) {
        ContentValues values = new ContentValues();
        values.put("song_ids", songIds);
        values.put("song_count", count(songIds));
        // An id with no row updates nothing and raises no error.
        getWritableDatabase().update(TABLE, values, "_id = ?", new String[]{String.valueOf(playlistId)});
    }

    /**
     * Example: "3,,7" counts 2. "" splits into one empty string and counts 0. A trailing comma
     * adds nothing, since split drops trailing empty strings.
     */
    private static int count(String songIds) {
        int n = 0;
        for (String id : songIds.split(",")) {
            if (!id.isEmpty()) {
                n++;
            }
        }
        return n;
    }
}
