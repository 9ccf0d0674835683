/*
 * Names the layouts used by the effect screen and by its save and edit preset dialogs; the screen
 * resolves to the ten-band layout.
 */
package eq.audio.effect;

import cn.voilet.musicplaypro.R;

public final class Layouts {
    public static final int activityEffectAdjust = R.layout.effect_adjust_ten_activity;
    public static final int presetSaveDialog = R.layout.preset_save_dialog;
    public static final int presetEditDialog = R.layout.preset_edit_dialog;

    private Layouts() {
    }
}
