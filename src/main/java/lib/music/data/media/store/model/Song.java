/*
 * A mutable record filled through setters, with no checks: strings and uri stay null, and numbers
 * stay 0, until they are set. Several getters are aliases: getName returns title, getArtistName
 * returns artist, and getType returns mediaType.
 */
package lib.music.data.media.store.model;

import android.net.Uri;

/**
 * One audio (or, with media type 7, video) entry of the library or the play queue.
 */
public class Song {
    private long id;
    private String title;
    private String artist;
    private String album;
    private long albumId;
    private long artistId;
    private String path;
    private int duration;
    private long size;
    private int mediaType;
    /**
     * Stored apart from path; neither one is derived from the other here.
     */
    private Uri uri;
    private boolean checked;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getArtistName() {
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

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public long getArtistId() {
        return artistId;
    }

    public void setArtistId(long artistId) {
        this.artistId = artistId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getMediaType() {
        return mediaType;
    }

    public int getType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public String toString() {
        // Only id, title and path appear here. equals and hashCode are not overridden, so two Song
        // objects with the same id are still different keys in sets and maps.
        return "Song{id=" + id + ", title='" + title + "', path='" + path + "'}";
    }
}
