/*
 * A text view that shows a drawable as its leading icon, scaled to a square whose side comes from
 * a dimension resource.
 */
package com.fenvaro.musiceffect.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

/**
 * A preset's name with its icon in front.
 */
public class PresetTextView extends AppCompatTextView {

    public PresetTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Puts the icon before the text at the size of the given dimension.
     */
    public void setBackground(int iconRes, int sizeRes) {
        Drawable icon = ContextCompat.getDrawable(getContext(), iconRes);
        int size = getResources().getDimensionPixelSize(sizeRes);
        // Bounds must be set first because setCompoundDrawablesRelative draws the icon at the
        // bounds it already has; a dimension of 72 pixels gives a 72 by 72 icon.
        icon.setBounds(0, 0, size, size);
        // The relative form puts the icon on the start side, so in a right-to-left layout it sits
        // to the right of the text.
        setCompoundDrawablesRelative(icon, null, null, null);
    }
}
