/*
 * onMeasure walks the children in order and wraps them into rows with an 8 dp gap to add up the
 * total height. onLayout repeats the same walk to place them. The two loops must keep the same
 * wrap rule, or children would be placed in rows other than the ones that were measured.
 */
package fenvaro.youtube.music.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in rows, starting a new row when the next child does not fit.
 * contentHeight is the height all rows need, padding included, whatever height the parent allows.
 */
public class Flowlayout extends ViewGroup {

    public int contentHeight;

    public Flowlayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is read whatever the spec's mode is. With UNSPECIFIED it may be 0, and then
        // every child after the first starts its own row.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int maxRight = width - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child may measure up to the full width, padding included, so a wide child can
            // run over the right padding.
            measureChild(child, MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int childWidth = child.getMeasuredWidth() + gap();
            // A child wraps only when it is not the first on its row, so a child too wide for any
            // row sits alone instead of wrapping forever. The trailing gap is left out of the fit
            // test. For example, at width 300, no padding and an 8 px gap: children of 140 and 140
            // fit (148 + 140 = 288), but a third child of 100 starts at 436 and wraps.
            if (x + child.getMeasuredWidth() > maxRight && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += rowHeight + gap();
                rowHeight = 0;
            }
            x += childWidth;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // No gap is added after the last row.
        contentHeight = y + rowHeight + getPaddingBottom();
        // resolveSize may cap or replace the measured height, but contentHeight keeps the full
        // uncapped total.
        setMeasuredDimension(width, resolveSize(contentHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x + child.getMeasuredWidth() > maxRight && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += rowHeight + gap();
                rowHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + gap();
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }

    private int gap() {
        // The result is truncated, not rounded: at density 2.75 the gap is 22 px.
        return (int) (8 * getResources().getDisplayMetrics().density);
    }
}
