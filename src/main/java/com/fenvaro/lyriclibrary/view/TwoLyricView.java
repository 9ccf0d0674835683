package com.fenvaro.lyriclibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.voilet.musicplaypro.R;

import lib.kit.lyric.listener.LyricListener;
import unnamed.LyricLine;

import java.util.List;

/**
 * Two lines of lyrics, the current one highlighted; a tap asks for the full lyrics.
 */
public class TwoLyricView extends View {
    protected final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint otherPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected List<LyricLine> lines;
    protected int current = -1;
    protected LyricListener listener;

    public TwoLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float size = 15 * getResources().getDisplayMetrics().scaledDensity;
        currentPaint.setTextSize(size);
        currentPaint.setTextAlign(Paint.Align.CENTER);
        currentPaint.setColor(getResources().getColor(R.color.colorAccent));
        otherPaint.setTextSize(size);
        otherPaint.setTextAlign(Paint.Align.CENTER);
        otherPaint.setColor(getResources().getColor(R.color.list_subtitle));
    }

    public void setLyricList(List<LyricLine> lines) {
        this.lines = lines;
        current = -1;
        invalidate();
    }

    public void setOnLyricListener(LyricListener listener) {
        this.listener = listener;
    }

    /** Index of the last line that has started at the given time, or -1. */
    public static int lineAt(List<LyricLine> lines, long time) {
        int index = -1;
        if (lines != null) {
            for (int i = 0; i < lines.size() && lines.get(i).getStartTime() <= time; i++) index = i;
        }
        return index;
    }

    public void updateTime(int position, int duration) {
        int line = lineAt(lines, position);
        if (line != current) {
            current = line;
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            listener.onLyricClick(true);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (lines == null || lines.isEmpty()) return;
        int first = Math.max(current, 0);
        float lineHeight = currentPaint.getTextSize() * 1.5f;
        for (int i = 0; i < 2 && first + i < lines.size(); i++) {
            canvas.drawText(lines.get(first + i).getContent(), getWidth() / 2f, lineHeight * (i + 1),
                    first + i == current ? currentPaint : otherPaint);
        }
    }
}
