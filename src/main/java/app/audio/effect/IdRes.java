/*
 * Each constant holds one view id from the effect layouts, under a name that need not match the
 * id's own name.
 */
package app.audio.effect;

import cn.voilet.musicplaypro.R;

/**
 * Views of the sound-effect screens.
 */
public final class IdRes {
    public static final int BACK_BUTTON = R.id.backButton;
    /**
     * SETTINGS_BUTTON holds adjustButton, TITLE_TEXT holds currentPresetView and PRESET_LIST holds
     * bandRecyclerView, so check the id, not the constant's name, before changing a layout.
     */
    public static final int SETTINGS_BUTTON = R.id.adjustButton;
    public static final int TITLE_TEXT = R.id.currentPresetView;
    public static final int TOGGLE_BUTTON = R.id.powerButton;
    public static final int EFFECT_LIST = R.id.presetRecyclerView;
    public static final int AD_BANNER_CONTAINER = R.id.adLayout;
    public static final int BEZIER_VIEW = R.id.chartView;
    public static final int PRESET_TEXT = R.id.presetNameView;
    public static final int VOLUME_TEXT = R.id.volumeTextView;
    public static final int PRESET_LIST = R.id.bandRecyclerView;
    public static final int BASS_SEEKBAR = R.id.bassSeekbar;
    public static final int TREBLE_SEEKBAR = R.id.trebleSeekbar;

    private IdRes() {
    }
}
