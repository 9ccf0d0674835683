/*
 * An album record fixed by its constructor; getName and getAlbumName return the same name, just as
 * getArtist and getArtistName return the same artist.
 */
package lib.music.data.media.store.model;

public class Album {
    private long id;
    private String name;
    private String artist;
    private int songCount;

    public Album(long id, String name, String artist, int songCount) {
        this.id = id;
        this.name = name;
        this.artist = artist;
        this.songCount = songCount;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAlbumName() {
        return name;
    }

    public String getArtist() {
        return artist;
    }

    public String getArtistName() {
        return artist;
    }

    /**
     * The count is stored as given, not counted from any songs.
     */
    public int getSongCount() {
        return songCount;
    }
}
