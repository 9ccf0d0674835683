/*
 * Styleable attribute arrays with their attribute indexes. Each index is a position into its own
 * array, read from a TypedArray obtained with that array.
 */
package app.music.base;

import cn.voilet.musicplaypro.R;

public final class StyleableIds {
    public static final int[] adLayout = R.styleable.AdLayout;
    public static final int adLayoutAutoLoad = R.styleable.AdLayout_adAutoLoad;
    public static final int[] tempoSeekBar = R.styleable.TempoSeekBar;
    public static final int tempoSeekBarProgress = R.styleable.TempoSeekBar_tempoProgress;
    public static final int tempoSeekBarMax = R.styleable.TempoSeekBar_tempoMax;
    public static final int tempoSeekBarStep = R.styleable.TempoSeekBar_tempoStep;
}
