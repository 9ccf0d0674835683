/*
 * Colour resource ids of the floating player, for its playing and normal states.
 */
package app.player;

import app.R;

public final class ColorRes {
    public static final int PLAYING = R.color.floating_playing;
    public static final int NORMAL = R.color.floating_normal;
}
