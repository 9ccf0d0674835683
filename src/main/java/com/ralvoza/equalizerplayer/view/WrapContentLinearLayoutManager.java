/*
 * Runs LinearLayoutManager's layout but catches an IndexOutOfBoundsException from it. The message
 * is logged and that layout pass ends early instead of the exception propagating. The two
 * constructors match the base class's.
 */
package com.ralvoza.equalizerplayer.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.Logger;

/** A LinearLayoutManager that survives the list changing under it between a change and its layout. */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {
    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Logger.log("WrapContentLinearLayoutManager", "inconsistent list: " + e.getMessage());
        }
    }
}
