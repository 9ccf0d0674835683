/*
 * Exposes the playlist updated and unchanged message string ids.
 */
package app.music.player;

import app.R;

public final class StringIds {
    public static final int playlistUpdated = R.string.playlist_updated;
    public static final int playlistUnchanged = R.string.playlist_unchanged;
}
