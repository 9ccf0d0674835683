/*
 * Holds one search hit of a single kind. Each public constructor fixes the type code from its
 * argument's class and leaves the other two slots null. Callers switch on getType and read only
 * the matching getter. Artist and Album are small immutable holders for hits that are not songs.
 */
package unnamed;

import com.ralvoza.equalizerplayer.model.Music;

/** One search hit: a song (type 0), an artist (type 1) or an album (type 2). */
public class SearchItem {
    private final int type;
    private final Music song;
    private final Artist artist;
    private final Album album;

    public SearchItem(Music song) {
        this(0, song, null, null);
    }

    public SearchItem(Artist artist) {
        this(1, null, artist, null);
    }

    public SearchItem(Album album) {
        this(2, null, null, album);
    }

    /**
     * Private, so no item can carry a type code that does not match the slot that is filled.
     */
    private SearchItem(int type, Music song, Artist artist, Album album) {
        this.type = type;
        this.song = song;
        this.artist = artist;
        this.album = album;
    }

    public int getType() {
        return type;
    }

    public Music getSong() {
        return song;
    }

    public Artist getArtist() {
        return artist;
    }

    public Album getAlbum() {
        return album;
    }

    /**
     * An artist hit with the album and track counts shown for it.
     */
    public static class Artist {
        private final long id;
        private final String name;
        private final int albumCount;
        private final int trackCount;

        public Artist(long id, String name, int albumCount, int trackCount) {
            this.id = id;
            this.name = name;
            this.albumCount = albumCount;
            this.trackCount = trackCount;
        }

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getAlbumCount() {
            return albumCount;
        }

        public int getTrackCount() {
            return trackCount;
        }
    }

    /**
     * An album hit; artist holds the album's artist name as text.
     */
    public static class Album {
        private final long id;
        private final String title;
        private final String artist;

        public Album(long id, String title, String artist) {
            this.id = id;
            this.title = title;
            this.artist = artist;
        }

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getArtist() {
            return artist;
        }
    }
}
