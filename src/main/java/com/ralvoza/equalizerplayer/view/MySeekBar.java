/*
 * Adds no behaviour to the platform SeekBar; its one constructor is the form that layout inflation
 * calls.
 */
package com.ralvoza.equalizerplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/** The slider of an equalizer band and of the volume in the video player's effect panel. */
public class MySeekBar extends SeekBar {
    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
