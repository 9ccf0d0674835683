/*
 * A frame view that inflates its own layout with a count label and two icons, and keeps both
 * icons' selected state in step with its own. Callers fill the label with a string resource
 * followed by a count in parentheses.
 */
package com.fenvaro.musicbase.slide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import lib.music.ui.Layouts;
import lib.music.ui.ViewIds;

public class FloatTitleView extends FrameLayout {

    private Context context;
    private TextView num_text;
    private ImageView iv_first;
    private ImageView iv_second;

    public FloatTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(Layouts.float_title_view, this, true);
        iv_first = findViewById(ViewIds.iv_first);
        iv_second = findViewById(ViewIds.iv_second);
        num_text = findViewById(ViewIds.num_text);
        // This calls the override below, which touches iv_first and iv_second, so it must run
        // after both lookups; calling it any earlier would throw a NullPointerException. The view
        // and its icons start unselected.
        setSelected(false);
    }

    public void setTitleWithCount(int id, int num) {
        if (context != null && num_text != null) {
            // For example, a resource reading Songs with num 12 gives Songs(12). Nothing changes
            // if the label view was not found.
            String name = context.getResources().getString(id)
                    + "(" + num + ")";
            num_text.setText(name);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        iv_first.setSelected(selected);
        iv_second.setSelected(selected);
    }

}
