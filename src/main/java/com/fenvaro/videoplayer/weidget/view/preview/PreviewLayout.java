/*
 * Draws up to two vertical lines over its children, one per A-B point. The lines are drawn in
 * dispatchDraw after the children, so they sit on top of the seek bar. updateA and updateB keep a
 * fraction only when the point is set, null otherwise, and request a redraw.
 */
package com.fenvaro.videoplayer.weidget.view.preview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Holds the seek bar and marks the A and B points of a repeat over it, at fractions of its width. */
public class PreviewLayout extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Float aFraction;
    private Float bFraction;

    public PreviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        paint.setColor(0xFFFF9800);
        // The stroke width is 4dp converted to pixels with the screen density.
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void updateA(boolean set, Float fraction) {
        aFraction = set ? fraction : null;
        invalidate();
    }

    public void updateB(boolean set, Float fraction) {
        bFraction = set ? fraction : null;
        invalidate();
    }

    public Float getAFraction() {
        return aFraction;
    }

    public Float getBFraction() {
        return bFraction;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int left = getPaddingLeft();
        int width = getWidth() - left - getPaddingRight();
        for (Float fraction : new Float[]{aFraction, bFraction}) {
            if (fraction != null) {
                // Example: a layout 1000 px wide with 16 px padding on each side has a track 968
                // px wide, so fraction 0.25 draws at x = 16 + 242 = 258. Fractions outside 0 to 1
                // land beyond the track.
                float x = left + width * fraction;
                canvas.drawLine(x, 0, x, getHeight(), paint);
            }
        }
    }
}
