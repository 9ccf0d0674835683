/*
 * Adds nothing to AppCompatSeekBar. Only the constructor used by XML inflation is defined, so it
 * cannot be created from code with a Context alone.
 */
package com.fenvaro.videoplayer.weidget.view.preview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/** The seek bar of the player's controls, under the A-B marks of its PreviewLayout. */
public class PreviewSeekBar extends AppCompatSeekBar {

    public PreviewSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
