/*
 * Row tap handler. In the play queue it jumps to the tapped queue position. Elsewhere it plays all
 * rows of the adapter, starting at the tapped one.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenvaro.musicplayer5.service.PlaybackController;
import com.ralvoza.equalizerplayer.model.Music;
import com.ralvoza.equalizerplayer.ui.NowPlayingRecyclerActivity;

import java.util.List;

/** A tap on a song plays the list from it; in the play queue, it plays that place of the queue. */
public class ItemClickListener implements BaseQuickAdapter.OnItemClickListener {
    private final Activity host;

    public ItemClickListener(Activity host) {
        this.host = host;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (host instanceof NowPlayingRecyclerActivity) {
            // In the queue, the row position is the queue index itself.
            PlaybackController.playAt(position);
        } else {
            // The whole adapter list becomes the play list, and position is the start index within
            // it.
            ServiceBinder.playAll(host, ids(adapter.getData()), position);
        }
    }

    /**
     * The adapter data must hold Music objects. For example, songs with ids 7, 3 and 9 give {7, 3,
     * 9} in the same order.
     */
    public static long[] ids(List<Music> songs) {
        long[] ids = new long[songs.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = songs.get(i).getId();
        }
        return ids;
    }
}
