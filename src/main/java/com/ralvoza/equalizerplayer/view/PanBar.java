/*
 * Fixes the range at 0..100 after the SeekBar constructor has read the layout's attributes, so a
 * max set in the layout is overridden.
 */
package com.ralvoza.equalizerplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/** The balance control: 0 is all left, 100 all right, 50 the middle. */
public class PanBar extends SeekBar {
    public PanBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(100);
    }
}
