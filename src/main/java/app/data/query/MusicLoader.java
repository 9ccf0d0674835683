/*
 * Static query layer over LyricFileUtils for songs, albums, artists, genres and stored
 * preferences. Most song lookups build a selection string and pass it to querySongs. querySongs
 * puts a minimum-duration filter read from preferences in front of that string, adds the stored
 * song sort order, and hands both to queryMusic, which calls LyricFileUtils.loadMusic. Search
 * methods first load a full list, then filter it in memory with a lowercase substring match. Every
 * public method accepts a null Context and returns an empty list, null, or nothing instead of
 * querying.
 */
package app.data.query;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.ui.util.LyricFileUtils;

import com.example.music.base.core.model.Genre;
import lib.music.data.media.store.model.Album;
import lib.music.data.media.store.model.Artist;
import lib.music.data.media.store.model.Song;

import java.util.ArrayList;
import java.util.List;

public class MusicLoader {

    /**
     * An empty or null text loads every album; any other text goes to loadAlbumsMatching as the
     * filter.
     */
    public static List<Album> getAlbumList(Context context, String text) {
        return context == null ? new ArrayList<>() : TextUtils.isEmpty(text) ? LyricFileUtils.loadAlbums(context) : LyricFileUtils.loadAlbumsMatching(context, text);
    }

    public static List<Song> getSongsByAlbum(Context context, long albumId) {
        // Only the album clause is built here; querySongs joins it after the duration filter, so
        // short songs of the album are dropped as well.
        return querySongs(context, "album_id = " + albumId);
    }

    public static List<Song> searchSongsByAlbum(Context context, long albumId, String keyword) {
        // The album list is loaded first and then filtered. An empty keyword returns that list
        // itself, not a copy.
        List<Song> songs = getSongsByAlbum(context, albumId);
        if (TextUtils.isEmpty(keyword)) {
            return songs;
        }
        List<Song> matchedSongs = new ArrayList<>();
        for (Song song : songs) {
            // The title is tested first. The else-if on the artist name means a song matching both
            // fields is added only once. Both sides are lowercased on each pass, so matching
            // ignores case: "beat" matches "Beatles".
            if (song.getTitle().toLowerCase().contains(keyword.toLowerCase())) {
                matchedSongs.add(song);
            } else if (song.getArtistName().toLowerCase().contains(keyword.toLowerCase())) {
                matchedSongs.add(song);
            }
        }
        return matchedSongs;
    }

    public static List<Song> getAllSongs(Context context) {
        return querySongs(context, null);
    }

    /**
     * The second argument is used as the match text. Empty or null loads all artists through
     * loadArtists; anything else goes to loadArtistsMatching.
     */
    public static List<Artist> getArtists(Context context, String sortOrder) {
        if (context == null) {
            return new ArrayList<>();
        }
        return TextUtils.isEmpty(sortOrder) ? LyricFileUtils.loadArtists(context) : LyricFileUtils.loadArtistsMatching(context, sortOrder);
    }

    public static List<Song> getSongsByArtist(Context context, long artistId) {
        // Works like getSongsByAlbum, with an artist_id clause that querySongs joins after the
        // duration filter.
        return querySongs(context, "artist_id = " + artistId);
    }

    public static List<Song> searchSongsByArtist(Context context, long artistId, String key) {
        List<Song> songs = getSongsByArtist(context, artistId);
        if (TextUtils.isEmpty(key)) {
            return songs;
        }
        List<Song> matchedSongs = new ArrayList<>();
        for (Song song : songs) {
            // Uses the same title-then-artist rule as searchSongsByAlbum, so each song is added at
            // most once.
            if (song.getTitle().toLowerCase().contains(key.toLowerCase())) {
                matchedSongs.add(song);
            } else if (song.getArtistName().toLowerCase().contains(key.toLowerCase())) {
                matchedSongs.add(song);
            }
        }
        return matchedSongs;
    }

    public static List<Song> getSongsExcludingIds(Context context, long[] excludeIds) {
        // A null array gives an empty list, not all songs.
        if (excludeIds == null) {
            return new ArrayList<>();
        }
        // The ids are written straight into the clause. For {3, 7} it builds "_id NOT IN (3,7)".
        StringBuilder selection = new StringBuilder();
        selection.append("_id NOT IN (");
        for (int i = 0; i < excludeIds.length; i++) {
            selection.append(excludeIds[i]);
            // A comma is added only when i is not the last index, so the list has no trailing
            // comma.
            if (i < excludeIds.length - 1) {
                selection.append(",");
            }
        }
        selection.append(")");
        return querySongs(context, selection.toString());
    }

    public static List<Song> getOrderedSongs(Context context, long[] songIds) {
        if (context == null || songIds == null) {
            return new ArrayList<>();
        }
        // Loading and ordering are left to loadSongsInOrder. The array is passed without being
        // read here.
        return LyricFileUtils.loadSongsInOrder(context, songIds);
    }

    public static List<Song> getSongsByIds(Context context, long[] songIds) {
        // A null array gives an empty list before any selection is built.
        if (songIds == null) {
            return new ArrayList<>();
        }
        // For {5, 9} this builds "_id IN (5,9)". querySongs then adds the duration filter. The
        // sort order it passes comes from readSongSortOrder, not from the order of the array.
        StringBuilder selection = new StringBuilder();
        selection.append("_id IN (");
        for (int i = 0; i < songIds.length; i++) {
            selection.append(songIds[i]);
            if (i < songIds.length - 1) {
                selection.append(",");
            }
        }
        selection.append(")");
        return querySongs(context, selection.toString());
    }

    public static List<Song> getLongSongs(Context context, String sortOrder) {
        if (context == null) {
            return new ArrayList<>();
        }
        // readMinDuration is multiplied by 1000 before it is compared with duration: 30 becomes
        // "duration >= 30000". The caller's sortOrder goes in as the second argument and the
        // stored song sort order as the last.
        return LyricFileUtils.loadSongs(context, sortOrder, "duration >= " + (LyricFileUtils.readMinDuration(context) * 1000), LyricFileUtils.readSongSortOrder(context));
    }

    public static List<Song> searchLongSongs(Context context, String sortOrder, String keyword) {
        // Loads the duration-filtered list first. The keyword then narrows it by title, or by
        // artist name when the title does not match.
        List<Song> songs = getLongSongs(context, sortOrder);
        if (TextUtils.isEmpty(keyword)) {
            return songs;
        }
        List<Song> matchedSongs = new ArrayList<>();
        for (Song song : songs) {
            if (song.getTitle().toLowerCase().contains(keyword.toLowerCase())) {
                matchedSongs.add(song);
            } else if (song.getArtistName().toLowerCase().contains(keyword.toLowerCase())) {
                matchedSongs.add(song);
            }
        }
        return matchedSongs;
    }

    /**
     * Songs of one folder whose title or artist contains the keyword.
     */
    public static List<Song> searchSongsByPath(Context context, String path, String keyword) {
        List<Song> songs = getLongSongs(context, path);
        if (TextUtils.isEmpty(keyword)) {
            return songs;
        }
        List<Song> matchedSongs = new ArrayList<>();
        for (Song song : songs) {
            // The short-circuit || adds each song at most once, even when both title and artist
            // contain the keyword.
            if (song.getTitle().toLowerCase().contains(keyword.toLowerCase())
                    || song.getArtistName().toLowerCase().contains(keyword.toLowerCase())) {
                matchedSongs.add(song);
            }
        }
        return matchedSongs;
    }

    /**
     * Unlike the other searches, this one matches on title only. A song whose artist name alone
     * contains the keyword is not returned.
     */
    public static List<Song> searchSongs(Context context, String keyword) {
        List<Song> songs = getAllSongs(context);
        if (TextUtils.isEmpty(keyword)) {
            return songs;
        }
        List<Song> matchedSongs = new ArrayList<>();
        for (Song song : songs) {
            if (song.getTitle().toLowerCase().contains(keyword.toLowerCase())) {
                matchedSongs.add(song);
            }
        }
        return matchedSongs;
    }

    public static List<Genre> getGenres(Context context) {
        return context == null ? new ArrayList<>() : LyricFileUtils.loadGenres(context);
    }

    public static String getSongSortOrder(Context context) {
        // A null Context gives null here, not an empty string. The other preference getters below
        // behave the same way.
        return context == null ? null : LyricFileUtils.readSongSortOrder(context);
    }

    public static String getArtistSortOrder(Context context) {
        return context == null ? null : LyricFileUtils.readArtistSortOrder(context);
    }

    public static String getAlbumSortOrder(Context context) {
        return context == null ? null : LyricFileUtils.readAlbumSortOrder(context);
    }

    public static String getLibraryPath(Context context) {
        return context == null ? null : LyricFileUtils.readLibraryPath(context);
    }

    public static String getFolderPath(Context context) {
        return context == null ? null : LyricFileUtils.readFolderPath(context);
    }

    public static void saveLastSearch(Context context, String text) {
        // With a null Context nothing is written and nothing is reported.
        if (context == null) {
            return;
        }
        LyricFileUtils.writeLastSearch(context, text);
    }

    public static void saveSortOrder(Context context, String sortOrder) {
        if (context == null) {
            return;
        }
        LyricFileUtils.writeSortOrder(context, sortOrder);
    }

    public static void saveLastAlbum(Context context, String albumId) {
        if (context == null) {
            return;
        }
        LyricFileUtils.writeLastAlbum(context, albumId);
    }

    public static void saveLastArtist(Context context, String artistId) {
        if (context == null) {
            return;
        }
        LyricFileUtils.writeLastArtist(context, artistId);
    }

    /**
     * Every clause-based song lookup above ends here, so the minimum-duration rule and the stored
     * sort order apply to all of them.
     */
    public static List<Song> querySongs(Context context, String condition) {
        if (context == null) {
            return new ArrayList<>();
        }
        StringBuilder query = new StringBuilder();
        // The stored minimum is scaled by 1000. With a minimum of 30 and condition "album_id =
        // 42", the selection becomes "duration >= 30000 AND album_id = 42".
        query.append("duration >= " + (LyricFileUtils.readMinDuration(context) * 1000));
        // A null or empty condition, as getAllSongs passes, leaves only the duration filter.
        if (!TextUtils.isEmpty(condition)) {
            query.append(" AND " + condition);
        }
        return queryMusic(context, query.toString(), LyricFileUtils.readSongSortOrder(context));
    }

    public static List<Song> queryMusic(Context context, String selection, String sortOrder) {
        // The log line runs before the null check, so selection and sort order are logged even
        // when the Context is null.
        Log.d("BaseDataLoader", "getMusicListBase: selection=" + selection + " sortOrder=" + sortOrder);
        return context == null ? new ArrayList<>() : LyricFileUtils.loadMusic(context, selection, sortOrder);
    }

    public static List<Song> getAllMusic(Context context) {
        // Calls loadAllMusic directly rather than querySongs, so no duration selection or sort
        // order is built here.
        return context == null ? new ArrayList<>() : LyricFileUtils.loadAllMusic(context);
    }
}
