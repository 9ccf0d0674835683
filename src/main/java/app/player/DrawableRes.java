/*
 * Drawable resource ids of the floating player, held as constants of this package: the ball,
 * favourite on and off, play and pause.
 */
package app.player;

import app.R;

public final class DrawableRes {
    public static final int ic_floating_ball = R.drawable.ic_floating_ball;
    public static final int ic_favorite_on = R.drawable.ic_favorite_on;
    public static final int ic_favorite_off = R.drawable.ic_favorite_off;
    public static final int ic_play = R.drawable.ic_play;
    public static final int ic_pause = R.drawable.ic_pause;
    /**
     * One icon for each play mode: order, loop, single and shuffle.
     */
    public static final int ic_play_mode_order = R.drawable.ic_play_mode_order;
    public static final int ic_play_mode_loop = R.drawable.ic_play_mode_loop;
    public static final int ic_play_mode_single = R.drawable.ic_play_mode_single;
    public static final int ic_play_mode_shuffle = R.drawable.ic_play_mode_shuffle;
}
