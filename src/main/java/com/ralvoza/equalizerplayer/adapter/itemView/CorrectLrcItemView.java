package com.ralvoza.equalizerplayer.adapter.itemView;

import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.LrcLine;

/**
 * @Description 歌词校准viewitem
 */
public class CorrectLrcItemView extends LinearLayout {
    public LrcLine data;


    // -----------------------------------------------------------
    // Constructur
    // -----------------------------------------------------------

    protected CorrectLrcItemView(){
        // Built with a null context, so this view cannot be inflated or attached in the normal
        // way.
        super(null);

    }


    public TextView lrcView;


    /**
     * Requires lrcView and data to be set first; setData calls this straight away.
     */
    public final void bindData(){
        lrcView.setText(data.getContent());
    }


    // -----------------------------------------------------------
    // Getter / Setter
    // -----------------------------------------------------------
    public LrcLine getData() {
        return data;
    }

    public void setData(LrcLine data) {
        this.data = data;
        bindData();
    }
}
