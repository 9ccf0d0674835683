/*
 * Maps artists, songs, albums and genres to single index letters, lists the distinct letters in a
 * list, and finds the first item under a given letter so a RecyclerView can jump to it. Each kind
 * has a key getter chosen by an orderBy string, and the letter, letter-list and position methods
 * all go through that getter. toLetter and matchesLetter share one grouping: 'A' to 'Z' stand
 * alone, a first character below 'A' falls under '!' and one above 'Z' falls under '#'. An orderBy
 * that a key getter does not handle yields a null key, and the letter-list method for that kind
 * returns null.
 */
package com.fenvaro.letterindex;

import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.music.base.core.model.Genre;

import lib.music.data.media.store.model.Album;
import lib.music.data.media.store.model.Artist;
import lib.music.data.media.store.model.Song;
import media.base.music.core.data.util.TextNormalizer;

import java.util.ArrayList;
import java.util.List;

public class LetterIndexHelper {

    /**
     * Checks whether a key falls under an index letter, using the same grouping as toLetter; an
     * empty normalized key matches nothing, not even '#', although toLetter files it under '#'.
     */
    public static boolean matchesLetter(String text, char expectedLetter) {
        String normalized = TextNormalizer.normalize(text);
        if (TextUtils.isEmpty(normalized)) {
            return false;
        }
        // Only the first character counts, and it is upper-cased so that lowercase keys match
        // their capital letter.
        char first = normalized.toUpperCase().charAt(0);

        // '!' groups keys before 'A', '#' groups keys after 'Z'
        if (expectedLetter == '!') {
            return first < 'A';
        }
        if (expectedLetter == '#') {
            return first > 'Z';
        }
        // For an ordinary letter this is an exact character comparison of the upper-cased first
        // character.
        return TextUtils.equals(String.valueOf(first), String.valueOf(expectedLetter));
    }

    /**
     * Returns 0 when there is no view or the layout manager is not a LinearLayoutManager;
     * findFirstVisibleItemPosition itself can return RecyclerView.NO_POSITION (-1) when nothing is
     * visible.
     */
    public static int getFirstVisiblePosition(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return 0;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        }
        return 0;
    }

    /**
     * Gets the artist's key through getArtistKey and turns it into a letter with toLetter; the
     * song, album and genre variants below work the same way.
     */
    public static char getArtistLetter(Artist artist, String orderBy) {
        String key = getArtistKey(artist, orderBy);
        return toLetter(key);
    }

    /**
     * Collects the distinct letters in first-seen order, so a list sorted by the same key yields
     * them in sorted order. Returns null for a null list or for any orderBy other than
     * "artist_key".
     */
    public static List<Character> getArtistLetters(List<Artist> artistList, String orderBy) {
        if (artistList == null) {
            return null;
        }
        List<Character> letters = null;
        if (TextUtils.equals(orderBy, "artist_key")) {
            letters = new ArrayList<>();
            for (Artist artist : artistList) {
                char letter = getArtistLetter(artist, orderBy);
                if (!letters.contains(letter)) {
                    letters.add(letter);
                }
            }
        }
        return letters;
    }

    /**
     * Scans linearly for the first artist whose key matches the letter. It returns 0 both when
     * nothing matches and when the match is the first item, so callers cannot tell the two apart.
     */
    public static int findArtistPosition(List<Artist> artistList, char letter, String orderBy) {
        if (artistList == null) {
            return 0;
        }
        for (int index = 0; index < artistList.size(); index++) {
            if (matchesLetter(getArtistKey(artistList.get(index), orderBy), letter)) {
                return index;
            }
        }
        return 0;
    }

    public static char getSongLetter(Song song, String orderBy) {
        String key = getSongKey(song, orderBy);
        return toLetter(key);
    }

    /**
     * Works like getArtistLetters but accepts "title_key" (song titles) or "artist" (artist
     * names).
     */
    public static List<Character> getSongLetters(List<Song> songList, String orderBy) {
        if (songList == null) {
            return null;
        }
        List<Character> letters = null;
        if (TextUtils.equals(orderBy, "title_key") || TextUtils.equals(orderBy, "artist")) {
            letters = new ArrayList<>();
            for (Song song : songList) {
                char letter = getSongLetter(song, orderBy);
                if (!letters.contains(letter)) {
                    letters.add(letter);
                }
            }
        }
        return letters;
    }

    /**
     * Returns the first matching index, or 0 when nothing matches, as findArtistPosition does.
     */
    public static int findSongPosition(List<Song> songList, char letter, String orderBy) {
        if (songList == null) {
            return 0;
        }
        for (int index = 0; index < songList.size(); index++) {
            if (matchesLetter(getSongKey(songList.get(index), orderBy), letter)) {
                return index;
            }
        }
        return 0;
    }

    public static char getAlbumLetter(Album album, String orderBy) {
        String key = getAlbumKey(album, orderBy);
        return toLetter(key);
    }

    /**
     * Accepts "album_key" (album names) or "artist" (artist names); any other orderBy gives null.
     */
    public static List<Character> getAlbumLetters(List<Album> albumList, String orderBy) {
        if (albumList == null) {
            return null;
        }
        List<Character> letters = null;
        if (TextUtils.equals(orderBy, "album_key") || TextUtils.equals(orderBy, "artist")) {
            letters = new ArrayList<>();
            for (Album album : albumList) {
                char letter = getAlbumLetter(album, orderBy);
                if (!letters.contains(letter)) {
                    letters.add(letter);
                }
            }
        }
        return letters;
    }

    public static int findAlbumPosition(List<Album> albumList, char letter, String orderBy) {
        if (albumList == null) {
            return 0;
        }
        for (int index = 0; index < albumList.size(); index++) {
            if (matchesLetter(getAlbumKey(albumList.get(index), orderBy), letter)) {
                return index;
            }
        }
        return 0;
    }

    public static char getGenreLetter(Genre genre, String orderBy) {
        String key = getGenrePath(genre, orderBy);
        return toLetter(key);
    }

    /**
     * Only "_data" is handled, and genres are grouped by the first character of their path.
     */
    public static List<Character> getGenreLetters(List<Genre> genreList, String orderBy) {
        if (genreList == null) {
            return null;
        }
        List<Character> letters = null;
        if (TextUtils.equals(orderBy, "_data")) {
            letters = new ArrayList<>();
            for (Genre genre : genreList) {
                char letter = getGenreLetter(genre, orderBy);
                if (!letters.contains(letter)) {
                    letters.add(letter);
                }
            }
        }
        return letters;
    }

    /**
     * Returns the first matching index, or 0 when nothing matches.
     */
    public static int findGenrePosition(List<Genre> genreList, char letter, String orderBy) {
        if (genreList == null) {
            return 0;
        }
        for (int index = 0; index < genreList.size(); index++) {
            if (matchesLetter(getGenrePath(genreList.get(index), orderBy), letter)) {
                return index;
            }
        }
        return 0;
    }

    /**
     * Works from the normalized key. A key starting with 'b' gives 'B'; one starting with '7'
     * (code 55, below 'A' at 65) gives '!'; one starting with '_' (code 95, above 'Z' at 90) gives
     * '#'.
     */
    public static char toLetter(String key) {
        String normalized = TextNormalizer.normalize(key);
        if (!TextUtils.isEmpty(normalized)) {
            char c = normalized.toUpperCase().charAt(0);
            if (c >= 'A' && c <= 'Z') {
                return c;
            } else if (c < 'A') {
                return '!';
            }
        }
        // This is reached for an empty normalized key and for any first character above 'Z', which
        // includes non-Latin letters.
        return '#';
    }

    /**
     * Only "artist_key" reads the artist name; any other orderBy yields null.
     */
    public static String getArtistKey(Artist artist, String orderBy) {
        if (artist == null) {
            return null;
        }
        String key = null;
        if (TextUtils.equals(orderBy, "artist_key")) {
            key = artist.getArtistName();
        }
        return key;
    }

    /**
     * "title_key" reads the title and "artist" reads the song's artist name; anything else yields
     * null.
     */
    public static String getSongKey(Song song, String orderBy) {
        if (song == null) {
            return null;
        }
        String key = null;
        if (TextUtils.equals(orderBy, "title_key")) {
            key = song.getTitle();
        } else if (TextUtils.equals(orderBy, "artist")) {
            key = song.getArtistName();
        }
        return key;
    }

    public static String getAlbumKey(Album album, String orderBy) {
        if (album == null) {
            return null;
        }
        String key = null;
        if (TextUtils.equals(orderBy, "album_key")) {
            key = album.getAlbumName();
        } else if (TextUtils.equals(orderBy, "artist")) {
            key = album.getArtistName();
        }
        return key;
    }

    /**
     * Only "_data" reads the genre's path; any other orderBy yields null.
     */
    public static String getGenrePath(Genre genre, String orderBy) {
        if (genre == null) {
            return null;
        }
        String path = null;
        if (TextUtils.equals(orderBy, "_data")) {
            path = genre.getPath();
        }
        return path;
    }

    /**
     * Scrolls with offset 0, which puts the item at the top edge rather than merely making it
     * visible. Views with other layout managers are left unscrolled.
     */
    public static void scrollToPosition(RecyclerView recyclerView, int position) {
        if (recyclerView == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
        }
    }
}
