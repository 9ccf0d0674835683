/*
 * Keeps an index into a string array and shows that item as its text. A press picks a direction
 * from the half that was touched and steps at once. The repeat runnable then reposts itself every
 * scrollInterval until release. No listener is told, so callers read getCurrentSelectedPos.
 */
package com.ralvoza.equalizerplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Shows one item of a list. Pressing its upper half steps back, its lower half steps on; held, it
 * keeps stepping every scroll interval.
 */
public class VerticalTextSpinner extends AppCompatTextView {
    /**
     * Starts empty rather than null, so clamping and the text update work before setItems.
     */
    private String[] items = new String[0];
    private int selectedPos;
    private boolean wrapAround = true;
    private int scrollInterval = 400;
    private int step;
    private final Runnable repeat = new Runnable() {
        @Override
        public void run() {
            move(step);
            postDelayed(this, scrollInterval);
        }
    };

    public VerticalTextSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setItems(String[] items) {
        this.items = items;
        setSelectedPos(selectedPos);
    }

    public void setWrapAround(boolean wrapAround) {
        this.wrapAround = wrapAround;
    }

    public void setScrollInterval(int interval) {
        scrollInterval = interval;
    }

    public void setSelectedPos(int pos) {
        // With no items, min gives -1 and max lifts it to 0; with 5 items, pos 7 gives 4.
        selectedPos = Math.max(0, Math.min(pos, items.length - 1));
        setText(items.length == 0 ? "" : items[selectedPos]);
    }

    public int getCurrentSelectedPos() {
        return selectedPos;
    }

    private void move(int delta) {
        int pos = selectedPos + delta;
        if (wrapAround && items.length > 0) {
            // Steps are only ±1, so adding the length once is enough: -1 becomes the last index
            // and the length becomes 0. Without wrap, the clamp stops at the ends.
            pos = (pos + items.length) % items.length;
        }
        setSelectedPos(pos);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                step = event.getY() < getHeight() / 2f ? -1 : 1;
                repeat.run();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(repeat);
                return true;
        }
        return true;
    }
}
