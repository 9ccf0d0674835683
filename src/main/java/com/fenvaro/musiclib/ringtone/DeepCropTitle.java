/*
 * Builds in code a horizontal bar holding a fixed-size back arrow and a title that takes the rest
 * of the width. Callers then set the title text, the back-arrow click listener and whether the
 * status bar height is added as top padding.
 */
package com.fenvaro.musiclib.ringtone;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvaro.musiclib.R;

/**
 * Title bar of the cutter: a back arrow and the song title.
 */
public class DeepCropTitle extends LinearLayout {
    private final ImageView backView;
    private final TextView titleView;

    public DeepCropTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Converts 48 density-independent pixels to pixels, for example 144 at density 3, and uses
        // that as the arrow's square size.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        backView = new ImageView(context);
        backView.setImageResource(R.drawable.abc_ic_ab_back_material);
        // CENTER keeps the arrow at its own size in the middle of the square instead of stretching
        // it.
        backView.setScaleType(ImageView.ScaleType.CENTER);
        addView(backView, new LayoutParams(size, size));
        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setSingleLine(true);
        // A width of 0 with weight 1 lets the title fill whatever width the arrow leaves.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * Adds the status bar height above the bar, for windows drawn under a translucent status bar.
     */
    public void setAddStatusHeight(boolean add) {
        int height = 0;
        // Looks up the platform's status bar height by name; the id is 0 when it is not found, and
        // the padding then stays 0.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (add && id > 0) {
            height = getResources().getDimensionPixelSize(id);
        }
        // Only the top padding is replaced, so calling this with false resets the top to 0 even if
        // a layout had set one.
        setPadding(getPaddingLeft(), height, getPaddingRight(), getPaddingBottom());
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setCropTitleOnClickListener(OnClickListener listener) {
        backView.setOnClickListener(listener);
    }
}
