/*
 * A plain data holder. The full constructor sets identity, album link, tags, file path and
 * duration, and afterwards only the title, artist, album and favourite mark can change.
 */
package com.ralvoza.equalizerplayer.model;

/** One song of the device's library, as the lists and the play queue hold it. */
public class Music {
    /**
     * id and albumId have no setters, so they are fixed once the object is constructed.
     */
    private long id;
    private long albumId;
    private String title;
    private String artist;
    private String album;
    private String path;
    private long duration;
    /**
     * Neither constructor sets it, so every new instance starts as false.
     */
    private boolean favorite;

    /**
     * Leaves every field at its default: ids and duration 0, text fields null, favourite false.
     */
    public Music() {
    }

    public Music(long id, long albumId, String title, String artist, String album, String path, long duration) {
        this.id = id;
        this.albumId = albumId;
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.path = path;
        this.duration = duration;
    }

    public long getId() {
        return id;
    }

    public long getAlbumId() {
        return albumId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
}
