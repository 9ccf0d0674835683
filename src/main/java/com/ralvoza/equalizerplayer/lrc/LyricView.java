/*
 * Draws the lyric lines itself in onDraw, two text sizes apart, centred on the highlighted line or
 * on the line a drag has reached. setLyricList copies each line's content into lineAdapter and
 * sets ready. onTouchEvent turns vertical finger travel into a line offset and, on release, passes
 * that line's start time to the listener.
 */
package com.ralvoza.equalizerplayer.lrc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.LyricLine;
import unnamed.LyricLineListener;

/**
 * The lyric page: every line of the song, the current one highlighted in the middle. Without
 * lines it shows its text (a status such as "loading..."). Dragging the lines and letting go
 * tells the listener the time of the line in the middle.
 */
public class LyricView extends TextView {
    /** Where a drag started, so the lines follow the finger. */
    public static class LineScroller {
        float startY;
        int startLine;

        public void reset() {
            startY = 0;
            startLine = 0;
        }
    }

    public boolean ready;
    /**
     * -1 means no line is highlighted.
     */
    public int highlightIndex = -1;
    public final List<String> lineAdapter = new ArrayList<>();
    public boolean dragging;
    /**
     * Holds the dragged-to line while dragging, and -1 otherwise.
     */
    public int touchLine = -1;
    public final LineScroller scroller = new LineScroller();

    private List<LyricLine> lines;
    private LyricLineListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setLyricList(List<LyricLine> list) {
        lines = list;
        lineAdapter.clear();
        if (list != null) {
            for (LyricLine line : list) {
                lineAdapter.add(line.getContent());
            }
        }
        // An empty or null list leaves ready false, so the TextView's own text is drawn and
        // touches go to the TextView.
        ready = !lineAdapter.isEmpty();
        invalidate();
    }

    public void setIndex(int index) {
        highlightIndex = index;
        invalidate();
    }

    public void reset() {
        setLyricList(null);
        // Cleared after the list, before the next frame is drawn.
        highlightIndex = -1;
    }

    public void refresh() {
        invalidate();
    }

    public void setOnLyrciListener(LyricLineListener listener) {
        this.listener = listener;
    }

    /**
     * The spacing between baselines; onDraw and the drag maths must agree on it.
     */
    private float lineHeight() {
        return getTextSize() * 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!ready) {
            super.onDraw(canvas);
            return;
        }
        paint.setTextSize(getTextSize());
        int center = dragging && touchLine >= 0 ? touchLine : Math.max(highlightIndex, 0);
        for (int i = 0; i < lineAdapter.size(); i++) {
            float y = getHeight() / 2f + (i - center) * lineHeight();
            // Lines lying more than one spacing outside the view are skipped.
            if (y < -lineHeight() || y > getHeight() + lineHeight()) {
                continue;
            }
            paint.setColor(i == highlightIndex ? Color.rgb(0, 200, 170) : getCurrentTextColor());
            canvas.drawText(lineAdapter.get(i), getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!ready || lines == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.startY = event.getY();
                scroller.startLine = Math.max(highlightIndex, 0);
                break;
            case MotionEvent.ACTION_MOVE:
                // Finger travel is counted in whole lines, with upward movement positive. Example:
                // moving up 200 pixels at a spacing of 80 rounds 2.5 to 3, so the drag lands three
                // lines later.
                int moved = Math.round((scroller.startY - event.getY()) / lineHeight());
                if (moved != 0) {
                    dragging = true;
                    // Clamped to the valid range of indexes, 0 to size − 1.
                    touchLine = Math.min(lines.size() - 1, Math.max(0, scroller.startLine + moved));
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a drag that moved at least one line reports a time.
                if (dragging && touchLine >= 0 && listener != null) {
                    listener.onLyricSelected(lines.get(touchLine).getStartTime());
                }
                boolean wasDragging = dragging;
                dragging = false;
                touchLine = -1;
                invalidate();
                // A finished drag returns before the TextView's own handling, so the release does
                // not also count as a click.
                if (wasDragging) {
                    return true;
                }
                break;
            default:
                break;
        }
        // Other events still reach the TextView, but true is always returned, so this view keeps
        // the gesture.
        super.onTouchEvent(event);
        return true;
    }
}
