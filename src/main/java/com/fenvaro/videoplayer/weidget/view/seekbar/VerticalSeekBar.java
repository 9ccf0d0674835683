/*
 * Behaves as a plain AppCompatSeekBar with only its XML constructor; the upright turn comes from
 * the wrapper.
 */
package com.fenvaro.videoplayer.weidget.view.seekbar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/** A seek bar that VerticalSeekBarWrapper stands upright. */
public class VerticalSeekBar extends AppCompatSeekBar {

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
