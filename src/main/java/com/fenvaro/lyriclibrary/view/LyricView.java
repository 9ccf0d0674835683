package com.fenvaro.lyriclibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import lib.kit.lyric.listener.LyricListener;

/**
 * All lyric lines, scrolled so that the current one sits in the middle. A tap on a line asks to
 * play from that line's time; a tap that the listener does not take closes the view.
 */
public class LyricView extends TwoLyricView {

    public LyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPlayClickListener(LyricListener listener) {
        setOnLyricListener(listener);
    }

    private float lineHeight() {
        return currentPaint.getTextSize() * 2;
    }

    private float top() {
        return getHeight() / 2f - Math.max(current, 0) * lineHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP || listener == null) return true;
        int line = (int) Math.floor((event.getY() - top()) / lineHeight() + 0.5f);
        if (lines == null || line < 0 || line >= lines.size() || !listener.onPlayClick(lines.get(line).getStartTime())) {
            listener.onLyricClick(false);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (lines == null) return;
        float top = top();
        for (int i = 0; i < lines.size(); i++) {
            float y = top + i * lineHeight();
            if (y > -lineHeight() && y < getHeight() + lineHeight()) {
                canvas.drawText(lines.get(i).getContent(), getWidth() / 2f, y, i == current ? currentPaint : otherPaint);
            }
        }
    }
}
