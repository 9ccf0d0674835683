package com.fenvaro.musiceffect.view;

import android.content.Context;
import android.util.AttributeSet;

import com.fenvaro.musicaudioeffect.view.EffectChartView;

/**
 * The sound effect's band curve: the equalizer's response chart fed with raw slider positions
 * (0..3000).
 */
public class BezierView extends EffectChartView {

    public BezierView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNum(int bands) {
        setPointNum(bands);
    }

    public void updateBand(int band, int progress) {
        setPointValue(band + 1, progress / 30);
    }
}
