/*
 * Reads songs from the media store by the columns in PROJECTION, drops those whose folder name the
 * filter lists, and builds albums, artists and folders from the songs at least as long as the
 * stored minimum. Settings go through MusicPrefs. Playlists live in a local SQLite database of
 * playlist rows and member rows kept in insertion order, reached through one shared open helper;
 * the favourites playlist is looked up by its localised name and made when missing. Lyrics are
 * .lrc files in the app's files folder, and a picked lyric reaches its title through static fields
 * set before the pick and cleared once its result arrives.
 */
package app.ui.util;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.R;
import app.media.callback.LyricBindListener;
import app.musicplayer.ui.MusicPrefs;
import com.fenvaro.musicplayer5.helper.playlist.PlaylistCallback;
import lib.core.music.util.ContextHolder;
import lib.music.media.store.api.callback.SongInfoCallback;
import shared.core.media.library.data.callback.ImportCallback;
import com.example.music.base.core.model.Genre;
import com.fenvaro.music.base.ui.activity.ScanFilterMusicActivity;
import lib.music.data.media.store.model.Album;
import lib.music.data.media.store.model.Artist;
import lib.music.data.media.store.model.Playlist;
import lib.music.data.media.store.model.Song;

/**
 * The music library: songs from the media store (less the folders and short tracks the scan
 * filter drops), the albums, artists and folders made from them, the library settings, and the
 * playlists, of which the first is the favourites list.
 */
public class LyricFileUtils {
    /**
     * The column order here fixes the indices loadMusic reads, 0 for the id through 8 for the
     * size, so change both together.
     */
    private static final String[] PROJECTION = {
            MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ARTIST_ID,
            MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE};

    // ---------------------------------------------------------------- songs

    public static List<Song> loadMusic(Context context, String selection, String sortOrder) {
        List<Song> songs = new ArrayList<>();
        // These are folder names, not paths: excluding Ringtones drops songs under every folder of
        // that name, wherever it sits.
        List<String> excluded = readFilterFolders(context);
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                PROJECTION, selection, null, sortOrder)) {
            // A null cursor, which a query can return, just yields an empty list.
            while (cursor != null && cursor.moveToNext()) {
                Song song = new Song();
                song.setId(cursor.getLong(0));
                song.setTitle(cursor.getString(1));
                song.setArtist(cursor.getString(2));
                song.setAlbum(cursor.getString(3));
                song.setAlbumId(cursor.getLong(4));
                song.setArtistId(cursor.getLong(5));
                song.setPath(cursor.getString(6));
                song.setDuration(cursor.getInt(7));
                song.setSize(cursor.getLong(8));
                // Compares only the last segment of the song's folder, so /a/Music/x.mp3 is
                // checked as Music.
                if (!excluded.contains(new File(folderOf(song)).getName())) {
                    songs.add(song);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return songs;
    }

    public static List<Song> loadAllMusic(Context context) {
        return loadMusic(context, null, readSongSortOrder(context));
    }

    /**
     * Songs of one folder (all folders when it is empty) that match the selection.
     */
    public static List<Song> loadSongs(Context context, String folder, String selection, String sortOrder) {
        // Filtering by folder happens after the query and uses the whole parent path, unlike the
        // name-only exclusion in loadMusic.
        List<Song> songs = loadMusic(context, selection, sortOrder);
        if (TextUtils.isEmpty(folder)) {
            return songs;
        }
        List<Song> result = new ArrayList<>();
        for (Song song : songs) {
            // An exact match on the parent path, so /music/rock does not take songs from
            // /music/rock/live.
            if (folder.equals(folderOf(song))) {
                result.add(song);
            }
        }
        return result;
    }

    public static List<Song> loadSongsInOrder(Context context, long[] songIds) {
        Map<Long, Song> byId = new HashMap<>();
        // One query fetches all the ids; the map then restores the caller's order.
        for (Song song : loadMusic(context, idSelection(songIds), null)) {
            byId.put(song.getId(), song);
        }
        List<Song> result = new ArrayList<>();
        // Ids with no row left, or excluded by folder, are dropped, and an id given twice appears
        // twice: [5, 3, 5] with 3 gone gives [5, 5].
        for (long id : songIds) {
            Song song = byId.get(id);
            if (song != null) {
                result.add(song);
            }
        }
        return result;
    }

    private static String idSelection(long[] ids) {
        // For ids 4 and 9 this builds _id IN (4,9); the values are longs, so only digits and signs
        // reach the SQL.
        StringBuilder selection = new StringBuilder(MediaStore.Audio.Media._ID + " IN (");
        for (int i = 0; i < ids.length; i++) {
            selection.append(i == 0 ? "" : ",").append(ids[i]);
        }
        return selection.append(")").toString();
    }

    /**
     * Songs at least durationSeconds long, for the scan filter.
     */
    public static List<Song> querySongs(Context context, int durationSeconds) {
        // Converts seconds to milliseconds as a long: 30 gives duration >= 30000.
        return loadMusic(context, MediaStore.Audio.Media.DURATION + " >= " + durationSeconds * 1000L, readSongSortOrder(context));
    }

    public static List<Song> querySongsInFolder(Context context, String folder, int durationSeconds) {
        return loadSongs(context, folder, MediaStore.Audio.Media.DURATION + " >= " + durationSeconds * 1000L, readSongSortOrder(context));
    }

    private static String folderOf(Song song) {
        // A null path, or a path without a parent, gives the empty folder.
        String parent = song.getPath() == null ? null : new File(song.getPath()).getParent();
        return parent == null ? "" : parent;
    }

    private static List<Song> librarySongs(Context context) {
        // All the library views use the stored minimum length and the song sort order.
        return loadMusic(context, MediaStore.Audio.Media.DURATION + " >= " + readMinDuration(context) * 1000L, readSongSortOrder(context));
    }

    // ---------------------------------------------------------------- albums, artists, folders

    public static List<Album> loadAlbums(Context context) {
        return loadAlbumsMatching(context, null);
    }

    public static List<Album> loadAlbumsMatching(Context context, String text) {
        // Keyed by album id in first-seen order, so albums come out in the order of their first
        // song under the song sort.
        Map<Long, List<Song>> groups = new LinkedHashMap<>();
        for (Song song : librarySongs(context)) {
            if (matches(song.getAlbum(), text)) {
                group(groups, song.getAlbumId(), song);
            }
        }
        List<Album> albums = new ArrayList<>();
        for (Map.Entry<Long, List<Song>> entry : groups.entrySet()) {
            Song first = entry.getValue().get(0);
            // The name and artist come from the album's first song; the count is how many of its
            // songs passed the filters.
            albums.add(new Album(entry.getKey(), first.getAlbum(), first.getArtist(), entry.getValue().size()));
        }
        return albums;
    }

    public static List<Artist> loadArtists(Context context) {
        return loadArtistsMatching(context, null);
    }

    public static List<Artist> loadArtistsMatching(Context context, String text) {
        // Uses the same grouping as albums, keyed by artist id.
        Map<Long, List<Song>> groups = new LinkedHashMap<>();
        for (Song song : librarySongs(context)) {
            if (matches(song.getArtist(), text)) {
                group(groups, song.getArtistId(), song);
            }
        }
        List<Artist> artists = new ArrayList<>();
        for (Map.Entry<Long, List<Song>> entry : groups.entrySet()) {
            artists.add(new Artist(entry.getKey(), entry.getValue().get(0).getArtist(), entry.getValue().size()));
        }
        return artists;
    }

    public static List<Genre> loadGenres(Context context) {
        // Folders are returned as Genre objects holding the folder name, the full path and the
        // song count.
        return folders(librarySongs(context));
    }

    public static List<Genre> queryFolders(Context context, int durationSeconds) {
        return folders(loadMusic(context, MediaStore.Audio.Media.DURATION + " >= " + durationSeconds * 1000L, readSongSortOrder(context)));
    }

    private static List<Genre> folders(List<Song> songs) {
        // Counts songs per parent path in first-seen order; songs without a folder gather under
        // the empty path, whose name is empty too.
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Song song : songs) {
            String folder = folderOf(song);
            Integer count = counts.get(folder);
            counts.put(folder, count == null ? 1 : count + 1);
        }
        List<Genre> folders = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            folders.add(new Genre(new File(entry.getKey()).getName(), entry.getKey(), entry.getValue()));
        }
        return folders;
    }

    private static <K> void group(Map<K, List<Song>> groups, K key, Song song) {
        // Makes the group's list when the key's first song arrives.
        List<Song> list = groups.get(key);
        if (list == null) {
            list = new ArrayList<>();
            groups.put(key, list);
        }
        list.add(song);
    }

    private static boolean matches(String value, String text) {
        // Empty or null text matches everything. Otherwise it is a case-insensitive substring
        // test, so beat finds Beatles, and a null value never matches.
        return TextUtils.isEmpty(text) || (value != null && value.toLowerCase().contains(text.toLowerCase()));
    }

    // ---------------------------------------------------------------- settings

    /** Shortest song the library shows, in seconds. */
    public static int readMinDuration(Context context) {
        // Defaults to 0, which lets every length through.
        return (int) MusicPrefs.get(context, "filter_duration", 0);
    }

    public static int getFilterDuration(Context context) {
        return readMinDuration(context);
    }

    /** Names of the folders whose songs the library leaves out (saveFilterFolders). */
    public static List<String> readFilterFolders(Context context) {
        String folders = (String) MusicPrefs.get(context, "filter_folders", "");
        // Entries are separated by newlines. The split result has a fixed size, so callers must
        // not add to it or remove from it.
        return folders.isEmpty() ? new ArrayList<String>() : Arrays.asList(folders.split("\n"));
    }

    public static String readSongSortOrder(Context context) {
        // Defaults to the media store's title key order; the stored value is passed to the query
        // as its ORDER BY.
        return (String) MusicPrefs.get(context, "song_sort", MediaStore.Audio.Media.TITLE_KEY);
    }

    public static String readArtistSortOrder(Context context) {
        return (String) MusicPrefs.get(context, "artist_sort", MediaStore.Audio.Media.ARTIST);
    }

    public static String readAlbumSortOrder(Context context) {
        return (String) MusicPrefs.get(context, "album_sort", MediaStore.Audio.Media.ALBUM);
    }

    public static String readLibraryPath(Context context) {
        return (String) MusicPrefs.get(context, "library_path", "");
    }

    public static String readFolderPath(Context context) {
        return (String) MusicPrefs.get(context, "folder_path", "");
    }

    public static void writeLastSearch(Context context, String text) {
        MusicPrefs.put(context, "last_search", text);
    }

    public static void writeSortOrder(Context context, String sortOrder) {
        MusicPrefs.put(context, "song_sort", sortOrder);
    }

    public static void writeLastAlbum(Context context, String albumId) {
        MusicPrefs.put(context, "last_album", albumId);
    }

    public static void writeLastArtist(Context context, String artistId) {
        MusicPrefs.put(context, "last_artist", artistId);
    }

    public static void writePlaylistSortOrder(Context context, String sortOrder) {
        MusicPrefs.put(context, "playlist_sort", sortOrder);
    }

    public static void prepare(Context context, String sortOrder) {
        // Only stores the playlist sort order.
        writePlaylistSortOrder(context, sortOrder);
    }

    // ---------------------------------------------------------------- playlists

    private static final class PlaylistDb extends SQLiteOpenHelper {
        PlaylistDb(Context context) {
            // Version 1 of the database file Playlists.db in the app's database folder.
            super(context, "Playlists.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // playlist holds the names; member holds one row per song in a playlist, and its
            // autoincrement id gives the song's place in the list.
            db.execSQL("create table playlist(_ID INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT not null)");
            db.execSQL("create table member(_ID INTEGER PRIMARY KEY AUTOINCREMENT, playlist integer not null, song integer not null)");
        }

        /**
         * With the version fixed at 1 this is not reached.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * Both fields are guarded by the class lock in db.
     */
    private static PlaylistDb playlistDb;
    private static Context playlistDbContext;

    /** One open helper per application, so its connection is opened once and reused. */
    private static synchronized SQLiteDatabase db(Context context) {
        // Compared by identity: a different application context makes a new helper; otherwise the
        // helper and its open database are reused.
        if (playlistDb == null || playlistDbContext != context.getApplicationContext()) {
            playlistDbContext = context.getApplicationContext();
            playlistDb = new PlaylistDb(playlistDbContext);
        }
        // Opens or creates the database on first use, which may run onCreate; later calls get the
        // database that is already open.
        return playlistDb.getWritableDatabase();
    }

    /** Id of the playlist with this name, made when there is none. */
    public static long findPlaylistId(Context context, String name) {
        SQLiteDatabase db = db(context);
        // Ordered by id, so when several playlists share one name the oldest wins.
        try (Cursor cursor = db.query("playlist", new String[]{"_ID"}, "name = ?", new String[]{name}, null, null, "_ID")) {
            if (cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        }
        ContentValues values = new ContentValues();
        values.put("name", name);
        // insert returns the new row id, or -1 when the insert fails.
        return db.insert("playlist", null, values);
    }

    public static Playlist getDefaultPlaylist(Context context) {
        // The favourites are the oldest playlist named by the favourites string in the current
        // language; after a language change, a new empty one is made under the new name.
        return getPlaylist(context, findPlaylistId(context, context.getString(R.string.favorite_songs)));
    }

    public static Playlist loadCurrentPlaylist(Context context) {
        return getDefaultPlaylist(context);
    }

    public static Playlist getPlaylist(Context context, long playlistId) {
        SQLiteDatabase db = db(context);
        try (Cursor cursor = db.query("playlist", new String[]{"_ID", "name"}, "_ID = ?",
                new String[]{String.valueOf(playlistId)}, null, null, null)) {
            // Null when no playlist has that id.
            return cursor.moveToFirst() ? readPlaylist(db, cursor) : null;
        }
    }

    private static Playlist readPlaylist(SQLiteDatabase db, Cursor cursor) {
        Playlist playlist = new Playlist();
        playlist.setId(cursor.getLong(0));
        playlist.setName(cursor.getString(1));
        // Song ids in insertion order, which is the playlist's order.
        playlist.setSongIds(memberIds(db, playlist.getId()));
        return playlist;
    }

    private static long[] memberIds(SQLiteDatabase db, long playlistId) {
        try (Cursor cursor = db.query("member", new String[]{"song"}, "playlist = ?",
                new String[]{String.valueOf(playlistId)}, null, null, "_ID")) {
            // Sized from the row count, then filled in _ID order.
            long[] ids = new long[cursor.getCount()];
            for (int i = 0; cursor.moveToNext(); i++) {
                ids[i] = cursor.getLong(0);
            }
            return ids;
        }
    }

    public static List<Playlist> loadAllPlaylists(Context context) {
        // Makes sure the favourites row exists before listing.
        getDefaultPlaylist(context);
        String order = (String) MusicPrefs.get(context, "playlist_sort", "_ID");
        SQLiteDatabase db = db(context);
        List<Playlist> playlists = new ArrayList<>();
        try (Cursor cursor = db.query("playlist", new String[]{"_ID", "name"}, null, null, null, null,
                "name".equals(order) ? "name" : "_ID")) {
            while (cursor.moveToNext()) {
                playlists.add(readPlaylist(db, cursor));
            }
        }
        return playlists;
    }

    public static List<Playlist> loadPlaylistsById(Context context) {
        return loadAllPlaylists(context);
    }

    public static List<Playlist> getPlaylists(Context context) {
        return loadAllPlaylists(context);
    }

    public static void writePlaylistName(Context context, String name, long playlistId) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        // Updates nothing when no playlist has the id.
        db(context).update("playlist", values, "_ID = ?", new String[]{String.valueOf(playlistId)});
    }

    public static int countPlaylist(Context context, long playlistId) {
        // 0 for an unknown playlist.
        return memberIds(db(context), playlistId).length;
    }

    /** True when the song is in the favourites. */
    public static boolean hasSong(Context context, long songId) {
        // Reads the favourites afresh on each call and scans its ids one by one.
        for (long id : getDefaultPlaylist(context).getSongIds()) {
            if (id == songId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds the song to the favourites (1) or takes it out of them (2).
     */
    public static int toggleFavorite(Context context, long songId) {
        long favorites = getDefaultPlaylist(context).getId();
        // Checks first, then acts: a present song is deleted, an absent one appended, and the
        // callback, when set, hears of either change.
        if (hasSong(context, songId)) {
            db(context).delete("member", "playlist = ? AND song = ?",
                    new String[]{String.valueOf(favorites), String.valueOf(songId)});
            if (playlistCallback != null) {
                playlistCallback.onPlaylistChanged(context);
            }
            return 2;
        }
        insertIntoPlaylist(context, new long[]{songId}, favorites);
        if (playlistCallback != null) {
            playlistCallback.onPlaylistChanged(context);
        }
        return 1;
    }

    /** Appends the songs not in the playlist yet; returns how many were added. */
    public static int insertIntoPlaylist(Context context, long[] songIds, long playlistId) {
        SQLiteDatabase db = db(context);
        // present grows as songs are added, so an id repeated in songIds goes in once: adding [3,
        // 3, 4] to a list holding 4 inserts 3 alone and returns 1.
        long[] present = memberIds(db, playlistId);
        int added = 0;
        for (long songId : songIds) {
            boolean found = false;
            for (long id : present) {
                found |= id == songId;
            }
            if (!found) {
                ContentValues values = new ContentValues();
                values.put("playlist", playlistId);
                values.put("song", songId);
                db.insert("member", null, values);
                present = Arrays.copyOf(present, present.length + 1);
                present[present.length - 1] = songId;
                added++;
            }
        }
        return added;
    }

    /** Takes the songs out of the playlist; returns how many were in it. */
    public static int removeFromPlaylist(Context context, long[] songIds, long playlistId) {
        SQLiteDatabase db = db(context);
        int removed = 0;
        for (long songId : songIds) {
            // Counts deleted rows, so a song that is not there adds 0.
            removed += db.delete("member", "playlist = ? AND song = ?",
                    new String[]{String.valueOf(playlistId), String.valueOf(songId)});
        }
        return removed;
    }

    /**
     * Moves the songs at the given positions of the current playlist to the target position;
     * returns how many moved.
     */
    public static int moveInPlaylist(Context context, long[] fromPositions, long toPosition) {
        // Works on the favourites, which loadCurrentPlaylist returns.
        Playlist playlist = loadCurrentPlaylist(context);
        List<Long> ids = new ArrayList<>();
        for (long id : playlist.getSongIds()) {
            ids.add(id);
        }
        List<Long> moved = new ArrayList<>();
        for (long position : fromPositions) {
            // Positions outside the list are skipped.
            if (position >= 0 && position < ids.size()) {
                moved.add(ids.get((int) position));
            }
        }
        // removeAll takes every occurrence of the moved ids out, so toPosition counts within what
        // remains. For [a, b, c, d], moving positions 0 and 2 to 1 leaves [b, d] and then gives
        // [b, a, c, d].
        ids.removeAll(moved);
        // Clamped to 0..size: -3 puts the songs first, and 99 puts them last.
        ids.addAll((int) Math.min(Math.max(toPosition, 0), ids.size()), moved);
        SQLiteDatabase db = db(context);
        // All members are deleted and reinserted in the new order, since their _ID order is the
        // playlist order; the reinsert drops repeated ids.
        db.delete("member", "playlist = ?", new String[]{String.valueOf(playlist.getId())});
        long[] order = new long[ids.size()];
        for (int i = 0; i < order.length; i++) {
            order[i] = ids.get(i);
        }
        insertIntoPlaylist(context, order, playlist.getId());
        // Counts valid positions; a position given twice counts twice.
        return moved.size();
    }

    public static void deletePlaylist(Context context, long playlistId) {
        SQLiteDatabase db = db(context);
        // Deletes the members first, then the playlist row; deleting the favourites makes the next
        // lookup create a new empty one.
        db.delete("member", "playlist = ?", new String[]{String.valueOf(playlistId)});
        db.delete("playlist", "_ID = ?", new String[]{String.valueOf(playlistId)});
    }

    // ---------------------------------------------------------------- lyrics, tags

    private static final int PICK_LYRIC = 0x4c52;
    /**
     * Told of favourites changes by toggleFavorite; null until setCallback is called.
     */
    private static PlaylistCallback playlistCallback;
    /**
     * pickTitle and pickListener belong to the one outstanding lyric pick; a second pick replaces
     * them.
     */
    private static String pickTitle;
    private static LyricBindListener pickListener;

    public static void setCallback(PlaylistCallback callback) {
        playlistCallback = callback;
    }

    /** Folder of the lyric files, named song id or title plus ".lrc". */
    public static String getLyricDir() {
        Context context = ContextHolder.getInstance().getContext();
        if (context == null) {
            return null;
        }
        // Sits under the app's private files folder; mkdirs runs on every call so the folder
        // exists before use.
        File dir = new File(context.getFilesDir(), "lyrics");
        dir.mkdirs();
        return dir.getPath();
    }

    public static void deleteLyric(String title, LyricBindListener listener) {
        // False when there is no folder or no such file.
        boolean deleted = getLyricDir() != null && new File(getLyricDir(), title + ".lrc").delete();
        if (listener != null) {
            listener.onLyricBound(deleted);
        }
    }

    public static void deleteLyric(Activity activity, long songId) {
        if (getLyricDir() != null) {
            new File(getLyricDir(), songId + ".lrc").delete();
        }
    }

    public static void searchLyricOnline(Activity activity, String title) {
        try {
            // The query extra carries the title plus lrc; with no app to handle a web search, the
            // thrown exception is printed and nothing else happens.
            activity.startActivity(new Intent(Intent.ACTION_WEB_SEARCH).putExtra("query", title + " lrc"));
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /** Lets the user pick a lyric file; handleImportResult stores it under the title. */
    public static void selectLocalLyric(Activity activity, String title, LyricBindListener listener) {
        // Stored before the picker starts; handleImportResult must be called from the activity's
        // result callback for the pick to be saved.
        pickTitle = title;
        pickListener = listener;
        try {
            activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
                    .addCategory(Intent.CATEGORY_OPENABLE), PICK_LYRIC);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public static void handleImportResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Every result goes to the cover handler first, whatever its request code.
        app.musicplayer.ui.cover.ArtUrlBuilder.handleCoverResult(activity, requestCode, resultCode, data);
        // Not a lyric pick, or none pending: the state is left alone.
        if (requestCode != PICK_LYRIC || pickTitle == null) {
            return;
        }
        boolean stored = false;
        // A cancelled pick or missing data leaves stored false, which the listener still hears.
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null && getLyricDir() != null) {
            try {
                // Saved as title.lrc, overwriting any earlier lyric of that title; copy closes the
                // stream.
                stored = copy(activity.getContentResolver().openInputStream(data.getData()), new File(getLyricDir(), pickTitle + ".lrc"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (pickListener != null) {
            pickListener.onLyricBound(stored);
        }
        // Cleared, so a repeated or late result with this code does nothing.
        pickTitle = null;
        pickListener = null;
    }

    /** Copies the .lrc files of the music folder into the lyric folder, off the main thread. */
    public static void importLyrics(Activity activity, ImportCallback callback) {
        new Thread(() -> {
            // Only the top level of the public Music folder is read; listFiles gives null when it
            // cannot be read, and then nothing is copied.
            File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).listFiles();
            boolean imported = false;
            for (File file : files == null || getLyricDir() == null ? new File[0] : files) {
                try {
                    // && skips copy for files whose names do not end in .lrc, in any letter case;
                    // one successful copy makes the result true.
                    imported |= file.getName().toLowerCase().endsWith(".lrc")
                            && copy(new java.io.FileInputStream(file), new File(getLyricDir(), file.getName()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // An effectively final copy for the lambda; the callback runs on the UI thread.
            boolean result = imported;
            activity.runOnUiThread(() -> callback.onResult(result));
        }).start();
    }

    /** The scan filter: the shortest song length and the folders the library shows. */
    public static void showTrackFilter(Activity activity) {
        ScanFilterMusicActivity.Companion.start(activity);
    }

    /** Remembers the type and mime type of a queue entry that is not in the media store. */
    public static void saveSongInfo(Context context, long songId, int type, String mimeType) {
        // Stored as type/mime: type 2 with audio/mpeg gives 2/audio/mpeg, so only the first slash
        // separates the type.
        MusicPrefs.put(context, "song_info_" + songId, type + "/" + mimeType);
    }

    /** Writes the song's tags into the media store. */
    public static void updateSongInfo(Activity activity, long songId, String title, String artist, String album,
                                      String resource, SongInfoCallback callback) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.ALBUM, album);
        boolean success;
        try {
            // Success means at least one row changed; an exception thrown by the provider counts
            // as failure.
            success = activity.getContentResolver().update(ContentUris.withAppendedId(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songId), values, null, null) > 0;
        } catch (RuntimeException e) {
            e.printStackTrace();
            success = false;
        }
        // Called on the caller's thread in every case, with the values that were asked for.
        callback.onResult(success, songId, title, artist, album);
    }

    /** Copies the stream into the file and closes both; false when that failed. */
    public static boolean copy(InputStream in, File target) {
        // Both streams close on every path, including the caller's input; the output opens
        // truncated, replacing any existing file.
        try (InputStream source = in; OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            // read gives -1 at the end, and reading into a non-empty buffer never gives 0, so > 0
            // stops exactly at the end.
            for (int n; (n = source.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
