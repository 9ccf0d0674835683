/*
 * An artist record fixed at construction; getName and getArtistName both return the same name, and
 * songCount is stored as given.
 */
package lib.music.data.media.store.model;

public class Artist {
    private long id;
    private String name;
    private int songCount;

    public Artist(long id, String name, int songCount) {
        this.id = id;
        this.name = name;
        this.songCount = songCount;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getArtistName() {
        return name;
    }

    public int getSongCount() {
        return songCount;
    }
}
