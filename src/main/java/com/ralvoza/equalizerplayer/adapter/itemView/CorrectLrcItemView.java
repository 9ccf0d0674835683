/*
 * A list row view for lyric correction that shows one lyric line's text in a single TextView
 * child, filled in whenever setData is called.
 */
package com.ralvoza.equalizerplayer.adapter.itemView;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.LyricLine;

/**
 * @Description 歌词校准viewitem
 */
public class CorrectLrcItemView extends LinearLayout {
    public LyricLine data;


    // -----------------------------------------------------------
    // Constructur
    // -----------------------------------------------------------

    protected CorrectLrcItemView(Context context){
        // The TextView is created and added here, so lrcView is never null once construction ends.
        super(context);
        lrcView = new TextView(context);
        addView(lrcView);
    }


    public TextView lrcView;


    /**
     * Requires data to be set first; setData calls this straight away.
     */
    public final void bindData(){
        // Throws if data is null, because getContent is called on it directly.
        lrcView.setText(data.getContent());
    }


    // -----------------------------------------------------------
    // Getter / Setter
    // -----------------------------------------------------------
    public LyricLine getData() {
        return data;
    }

    /**
     * Storing and binding in one step keeps the shown text in sync with the stored LyricLine.
     */
    public void setData(LyricLine data) {
        this.data = data;
        bindData();
    }
}
