/*
 * Holds constants only: each name the effect editor code uses resolves to a view id of the app's R
 * class. The editor can be pointed at other views by changing this mapping.
 */
package eq.audio.effect;

import cn.voilet.musicplaypro.R;

/**
 * The five-band editor's views: it shares its layouts with the ten-band editor.
 */
public final class Ids {
    public static final int backButton = R.id.backButton;
    public static final int switchButton = R.id.powerButton;
    public static final int chartView = R.id.chartView;
    public static final int presetName = R.id.presetNameView;
    /**
     * Several names differ from the ids they hold, as presetStyle holding defaultPresetNameView
     * shows.
     */
    public static final int presetStyle = R.id.defaultPresetNameView;
    public static final int bassSeekbar = R.id.bassSeekbar;
    public static final int virtualizerSeekbar = R.id.virtualizerSeekbar;
    public static final int bandRecycler = R.id.bandRecyclerView;
    public static final int adContainer = R.id.adLayout;
    public static final int nameEdit = R.id.presetNameEdit;
    public static final int cancelButton = R.id.cancelButton;
    public static final int confirmButton = R.id.confirmButton;
    public static final int deleteButton = R.id.deleteButton;

    private Ids() {
    }
}
