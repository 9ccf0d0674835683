package com.fenvaro.musicaudioeffect.view;

import android.content.Context;
import android.util.AttributeSet;

import com.fenvaro.musicplayer5.ui.view.EqVerticalSeekbar;

/**
 * The editors' band slider: the player's vertical seek bar.
 */
public class EffectVerticalSeekbar extends EqVerticalSeekbar {

    public EffectVerticalSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
