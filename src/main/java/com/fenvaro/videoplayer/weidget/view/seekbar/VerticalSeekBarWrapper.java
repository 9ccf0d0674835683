/*
 * Swaps width and height for every child, then rotates it. Example: a 40x300 wrapper measures and
 * lays out a 300x40 child, turns it -90 degrees about its top-left corner, then shifts it down
 * 300. The child then covers x 0 to 40 and y 0 to 300, with its start at the bottom.
 */
package com.fenvaro.videoplayer.weidget.view.seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** Lays its seek bar out across its height and turns it a quarter, so it runs from bottom to top. */
public class VerticalSeekBarWrapper extends FrameLayout {

    public VerticalSeekBarWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY));
            child.layout(0, 0, height, width);
            child.setPivotX(0);
            child.setPivotY(0);
            // Rotating -90 degrees about (0,0) swings the child's long side up above the top edge,
            // and translating by the height brings it back inside the wrapper.
            child.setRotation(-90);
            child.setTranslationY(height);
        }
    }
}
