/*
 * Makes the seek bar from the musicaudioeffect package available under this package's name,
 * passing both constructor arguments through unchanged.
 */
package com.fenvaro.musiceffect.view;

import android.content.Context;
import android.util.AttributeSet;

public class EffectVerticalSeekbar extends com.fenvaro.musicaudioeffect.view.EffectVerticalSeekbar {

    public EffectVerticalSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
