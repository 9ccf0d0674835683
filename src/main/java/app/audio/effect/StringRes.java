/*
 * String resource ids for the custom-preset label, the default screen title and the muted-volume
 * text.
 */
package app.audio.effect;

import cn.voilet.musicplaypro.R;

public final class StringRes {
    public static final int CUSTOM = R.string.effect_custom;
    public static final int DEFAULT_TITLE = R.string.sound_effect_title;
    public static final int VOLUME_MUTED = R.string.sound_effect_volume_muted;

    private StringRes() {
    }
}
