/*
 * Color resource ids for selected items, unselected items and the status bar on the effect
 * screens.
 */
package app.audio.effect;

import cn.voilet.musicplaypro.R;

public final class ColorRes {
    public static final int SELECTED_COLOR = R.color.colorActive;
    public static final int UNSELECTED_COLOR = R.color.colorInactive;
    public static final int STATUS_BAR_COLOR = R.color.effectBackground;

    private ColorRes() {
    }
}
