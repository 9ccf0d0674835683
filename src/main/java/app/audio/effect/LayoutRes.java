/*
 * Layout resource ids of the sound-effect screen and its adjust screen.
 */
package app.audio.effect;

import cn.voilet.musicplaypro.R;

public final class LayoutRes {
    public static final int SOUND_EFFECT = R.layout.sound_effect_activity;
    public static final int EFFECT_ADJUST = R.layout.sound_effect_adjust_activity;

    private LayoutRes() {
    }
}
