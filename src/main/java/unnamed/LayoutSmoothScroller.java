/*
 * Smooth scroller for a LinearLayoutManager that moves at a fixed rate per pixel and snaps the
 * target row to the top of the list.
 */
package unnamed;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * Scrolls a linear list to its target at an even, unhurried pace and stops with the target at the
 * top.
 */
public class LayoutSmoothScroller extends LinearSmoothScroller {

    private final LinearLayoutManager layoutManager;

    public LayoutSmoothScroller(LinearLayoutManager layoutManager, Context context) {
        super(context);
        this.layoutManager = layoutManager;
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        // The direction comes from the layout manager, so this works only with a linear layout.
        return layoutManager.computeScrollVectorForPosition(targetPosition);
    }

    @Override
    protected int getVerticalSnapPreference() {
        // The target ends aligned with the list's start edge rather than at the nearest edge.
        return SNAP_TO_START;
    }

    @Override
    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        // Milliseconds per pixel, equal to 50 ms per inch. At 480 dpi that is about 0.104 ms per
        // px. The library's default of 25 ms per inch makes this half as fast.
        return 50f / displayMetrics.densityDpi;
    }
}
