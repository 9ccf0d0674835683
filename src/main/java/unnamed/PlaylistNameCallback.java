/*
 * One-method callback that receives a playlist name as a string.
 */
package unnamed;

/** Gets the name typed into the create-playlist dialog. */
public interface PlaylistNameCallback {
    void onPlaylistNameChecked(String name);
}
