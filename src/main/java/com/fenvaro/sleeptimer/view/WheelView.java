/*
 * Vertical picker that draws 2 × offset + 1 rows and keeps the selected item in the middle row.
 * Touch handling changes only the selected index: a drag moves it one item for each row height
 * travelled, and a near-still tap jumps to the row touched. Every change goes through
 * setSelection, which clamps the index and redraws. There is no scrolling animation, and the index
 * jumps at once.
 */
package com.fenvaro.sleeptimer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker wheel: the selected item sits in the middle with offset items shown above and below;
 * dragging up or down moves the selection one item per row height; a tap on a row selects it.
 */
public class WheelView extends View {
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> items = new ArrayList<>();
    /**
     * Number of rows shown on each side of the selection. The height is split into 2 × offset + 1
     * equal rows.
     */
    private int offset = 1;
    private int selected;
    /**
     * Pointer y and selection at touch-down. Moves are measured against these, not from the
     * previous move, so rounding errors do not build up.
     */
    private float downY;
    private int downSelected;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 18sp converted to pixels with the font scale, so the text follows the user's font size
        // setting.
        float size = 18 * getResources().getDisplayMetrics().scaledDensity;
        for (Paint paint : new Paint[]{selectedPaint, normalPaint}) {
            paint.setTextSize(size);
            paint.setTextAlign(Paint.Align.CENTER);
        }
    }

    public void setTextColors(int selectedColor, int normalColor) {
        selectedPaint.setColor(selectedColor);
        normalPaint.setColor(normalColor);
        invalidate();
    }

    public void setOffset(int offset) {
        this.offset = offset;
        invalidate();
    }

    public void setItems(List<String> items) {
        // The list is copied, so later changes to the caller's list do not show. The selection is
        // re-clamped to the new size.
        this.items = new ArrayList<>(items);
        setSelection(selected, false);
    }

    public void setSelection(int index, boolean animate) {
        // Clamps into 0..size-1. On an empty list, min gives -1 and max lifts it to 0, so selected
        // is 0 and onDraw finds nothing to draw.
        selected = Math.max(0, Math.min(index, items.size() - 1));
        invalidate();
    }

    public int getSelectedIndex() {
        return selected;
    }

    private float rowHeight() {
        // Zero until the view is laid out. Example: height 300 with offset 1 gives 3 rows of 100.
        return getHeight() / (2f * offset + 1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before layout there is no row height to divide by, so touches are refused.
        if (rowHeight() <= 0) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downSelected = selected;
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging down moves to earlier items. Example: row 100, drag from 100 to 260
                // gives 1.6, rounded to 2, so the selection becomes downSelected - 2.
                setSelection(downSelected - Math.round((event.getY() - downY) / rowHeight()), false);
                break;
            case MotionEvent.ACTION_UP:
                // Only a move shorter than a quarter row counts as a tap. With a 100 row, that is
                // under 25 pixels.
                if (Math.abs(event.getY() - downY) < rowHeight() / 4) {
                    // Maps the touched row to an offset from the middle row. Example: offset 1,
                    // row 100, tap at y 250 gives floor(2.5) = 2, and 2 - 1 = +1, so the next item
                    // is selected.
                    setSelection(selected + (int) Math.floor(event.getY() / rowHeight()) - offset, false);
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = rowHeight();
        for (int i = -offset; i <= offset; i++) {
            int index = selected + i;
            // Near either end of the list, rows past the end stay blank.
            if (index < 0 || index >= items.size()) continue;
            // Row top plus half a row gives the row centre. Adding a third of the text size moves
            // the baseline down, so the glyphs look centred. Example: row 100, text size 54,
            // middle row gives 100 + 50 + 18 = 168.
            float y = (i + offset) * row + row / 2 + selectedPaint.getTextSize() / 3;
            canvas.drawText(items.get(index), getWidth() / 2f, y, i == 0 ? selectedPaint : normalPaint);
        }
    }
}
