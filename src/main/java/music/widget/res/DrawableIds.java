/*
 * Drawable resource ids that the widget code reads through one class: the play button's two
 * states, favourite on and off, four mode icons and the default cover.
 */
package music.widget.res;

import cn.voilet.musicplaypro.R;

/**
 * The mode icons follow the player's mode numbers 0 to 3: order, repeat all, repeat one, shuffle.
 */
public final class DrawableIds {
    public static final int icPlaying = R.drawable.widget_button03;
    public static final int icPaused = R.drawable.widget_button03_play;
    public static final int icFavoriteOn = R.drawable.widget_button05_on;
    public static final int icFavoriteOff = R.drawable.widget_button05;
    public static final int icModeRepeat = R.drawable.widget_button01_list;
    public static final int icModeAll = R.drawable.widget_button01_list_cycle;
    public static final int icModeShuffle = R.drawable.widget_button01_single_cycle;
    public static final int icModeIntro = R.drawable.widget_button01_random;
    public static final int defaultCover = R.drawable.default_cover;
}
