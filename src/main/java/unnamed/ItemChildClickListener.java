/*
 * Handler for a row's child view that opens the item menu of whichever of three track-list screens
 * hosts it.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralvoza.equalizerplayer.ui.FolderTrackRecyclerActivity;
import com.ralvoza.equalizerplayer.ui.NowPlayingRecyclerActivity;
import com.ralvoza.equalizerplayer.ui.TrackBrowserRecyclerActivity;

/** A row's menu button opens the song's menu. */
public class ItemChildClickListener implements BaseQuickAdapter.OnItemChildClickListener {
    private final Activity host;

    public ItemChildClickListener(Activity host) {
        this.host = host;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The host's type picks the menu method. Any host that is neither of the first two is cast
        // to the now-playing screen, so the host must be one of these three.
        if (host instanceof TrackBrowserRecyclerActivity) {
            TrackBrowserRecyclerActivity.callShowItemMenu((TrackBrowserRecyclerActivity) host, host, view, position);
        } else if (host instanceof FolderTrackRecyclerActivity) {
            ((FolderTrackRecyclerActivity) host).showTrackPopup(host, view, position);
        } else {
            ((NowPlayingRecyclerActivity) host).showItemMenu(host, view, position);
        }
    }
}
