package com.fenvaro.marquee.view;

import android.content.Context;
import android.util.AttributeSet;

import com.fenvaro.marquee.MarqueeSweepGradientView;

/**
 * The edge light over the main screen.
 */
public class MarqueeView extends MarqueeSweepGradientView {
    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
