/*
 * View ids of the tempo and pitch panel, read from app.R when the class initializes.
 */
package app.music.player;

import app.R;

public final class ViewIds {
    /**
     * Field names do not always follow the resource. anchorView is tempo_anchor, divider is
     * tempo_divider and tempoText is tempo_done, so check the R name before reusing one.
     */
    public static final int anchorView = R.id.tempo_anchor;
    public static final int tempoSubLabel = R.id.tempo_sub_label;
    public static final int pitchSubLabel = R.id.pitch_sub_label;
    public static final int pitchValueText = R.id.pitch_value_text;
    public static final int tempoSeekBar = R.id.tempo_seek_bar;
    public static final int pitchSeekBar = R.id.pitch_seek_bar;
    public static final int tempoMinusText = R.id.tempo_minus_text;
    public static final int tempoPlusText = R.id.tempo_plus_text;
    public static final int pitchMinusText = R.id.pitch_minus_text;
    public static final int pitchPlusText = R.id.pitch_plus_text;
    public static final int divider = R.id.tempo_divider;
    public static final int resetView = R.id.tempo_reset;
    public static final int saveView = R.id.tempo_save;
    public static final int tempoText = R.id.tempo_done;
    public static final int pitchText = R.id.pitch_text;
    public static final int titleText = R.id.tempo_title;
}
