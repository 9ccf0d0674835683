/*
 * Extends LinearLayoutManager so that smooth scrolling to a position uses a LayoutSmoothScroller
 * built for this manager, not the default scroller.
 */
package com.fenvaro.eqcompatlib.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.LayoutSmoothScroller;

public class SmoothScrollLayoutManager extends LinearLayoutManager {

    public SmoothScrollLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // A new scroller is built for each request, aimed at the position, then started.
        RecyclerView.SmoothScroller smoothScroller = new LayoutSmoothScroller(this, recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
