/*
 * Bridges the list library's item-swipe callback to a TrackMenuListener.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemSwipeListener;

/** A row swiped away leaves the list. */
public class SwipeListener implements OnItemSwipeListener {
    private final TrackMenu.TrackMenuListener host;

    public SwipeListener(TrackMenu.TrackMenuListener host) {
        this.host = host;
    }

    @Override
    public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int pos) {
        // This is the same removeTrack the row menu calls, so a swipe and a menu removal share one
        // path.
        host.removeTrack(pos);
    }
}
