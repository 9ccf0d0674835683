// Stand-in for BaseRecyclerViewAdapterHelper 2.9 (com.chad.library.adapter.base.listener.OnItemSwipeListener),
// which no registry serves: told when a row has been swiped away.
package com.chad.library.adapter.base.listener;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The library's interface also declares onItemSwipeStart, clearView and onItemSwipeMoving; only
 * onItemSwiped exists here.
 */
public interface OnItemSwipeListener {
    void onItemSwiped(RecyclerView.ViewHolder viewHolder, int pos);
}
