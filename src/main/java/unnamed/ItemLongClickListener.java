/*
 * Long-press handler for song rows. In the play queue it shows the item menu. Elsewhere it opens
 * the bulk editor with the pressed row selected, through openBulk, which the header button also
 * uses.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralvoza.equalizerplayer.ui.FolderTrackRecyclerActivity;
import com.ralvoza.equalizerplayer.ui.NowPlayingRecyclerActivity;
import com.ralvoza.equalizerplayer.ui.TrackBrowserRecyclerActivity;

/** A long press on a song opens the bulk editor with it selected; in the play queue, the song's menu. */
public class ItemLongClickListener implements BaseQuickAdapter.OnItemLongClickListener {
    private final Activity host;

    public ItemLongClickListener(Activity host) {
        this.host = host;
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        if (host instanceof NowPlayingRecyclerActivity) {
            ((NowPlayingRecyclerActivity) host).showItemMenu(host, view, position);
        } else {
            openBulk(host, true, position);
        }
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }

    /** The bulk editor of the list that the screen shows. */
    static void openBulk(Activity host, boolean usePosition, int position) {
        // The host must be the browser screen or the folder screen, because any other host is cast
        // to the folder screen. usePosition false with -1 selects no row.
        if (host instanceof TrackBrowserRecyclerActivity) {
            TrackBrowserRecyclerActivity.callOpenDetail((TrackBrowserRecyclerActivity) host, usePosition, position);
        } else {
            ((FolderTrackRecyclerActivity) host).openTrackDialog(usePosition, position);
        }
    }
}
