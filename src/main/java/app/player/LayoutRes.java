/*
 * Layout resource ids: the floating player, its playlist group row and its song row.
 */
package app.player;

import app.R;

public final class LayoutRes {
    public static final int floating_player = R.layout.floating_player;
    public static final int GROUP = R.layout.floating_player_group;
    public static final int SONG = R.layout.floating_player_song;
}
