/*
 * getValue parses the tag's string form as a float, so a tag of "1.5" gives 1.5. A missing or
 * non-numeric tag makes parseFloat throw NumberFormatException.
 */
package com.fenvaro.videoplayer.weidget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

/** A radio button that carries the value it stands for in its tag (a speed, minutes, a mode). */
public class ValueRadioButton extends AppCompatRadioButton {

    public ValueRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getValue() {
        return Float.parseFloat(String.valueOf(getTag()));
    }
}
