/*
 * Holds the lyric list and shows the content of one line at a time as its text.
 */
package com.ralvoza.equalizerplayer.lrc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.List;

import unnamed.LyricLine;

/** One lyric line: the one at the index given. */
public class OneLyricView extends TextView {
    private List<LyricLine> lines;

    public OneLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLyricList(List<LyricLine> list) {
        lines = list;
    }

    public void setIndex(int index) {
        // With no list, or an index out of range such as -1, the previous text stays on screen.
        if (lines != null && index >= 0 && index < lines.size()) {
            setText(lines.get(index).getContent());
        }
    }

    public void reset() {
        lines = null;
        setText("");
    }
}
