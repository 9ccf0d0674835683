/*
 * String resource ids for the floating playlist's groups: the play queue, all songs, recently
 * played and favourites.
 */
package app.player;

import app.R;

public final class StringRes {
    public static final int play_queue = R.string.play_queue;
    public static final int all_songs = R.string.all_songs;
    public static final int recently_played = R.string.recently_played;
    public static final int favorite_songs = R.string.favorite_songs;
}
