package app.music.player;

import cn.voilet.musicplaypro.R;

public final class ViewIds {
    public static final int anchorView = R.id.tempo_anchorView;
    public static final int divider = R.id.tempo_divider;
    public static final int pitchMinusText = R.id.tempo_pitchMinusText;
    public static final int pitchPlusText = R.id.tempo_pitchPlusText;
    public static final int pitchSeekBar = R.id.tempo_pitchSeekBar;
    public static final int pitchSubLabel = R.id.tempo_pitchSubLabel;
    public static final int pitchText = R.id.tempo_pitchText;
    public static final int pitchValueText = R.id.tempo_pitchValueText;
    public static final int resetView = R.id.tempo_resetView;
    public static final int saveView = R.id.tempo_saveView;
    public static final int tempoMinusText = R.id.tempo_tempoMinusText;
    public static final int tempoPlusText = R.id.tempo_tempoPlusText;
    public static final int tempoSeekBar = R.id.tempo_tempoSeekBar;
    public static final int tempoSubLabel = R.id.tempo_tempoSubLabel;
    public static final int tempoText = R.id.tempo_tempoText;
    public static final int titleText = R.id.tempo_titleText;
}
