/*
 * Dimension resource id for the effect screens' icon size.
 */
package app.audio.effect;

import cn.voilet.musicplaypro.R;

public final class DimenRes {
    public static final int ICON_SIZE = R.dimen.effectIconSize;

    private DimenRes() {
    }
}
