/*
 * A single callback for a song lookup, carrying a success flag together with the id, title, artist
 * and album.
 */
package lib.music.media.store.api.callback;

public interface SongInfoCallback {
    void onResult(boolean success, long id, String title, String artist, String album);
}
