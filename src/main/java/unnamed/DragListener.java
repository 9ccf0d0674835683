package unnamed;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.fenvaro.musicplayer5.helper.PlayQueueManager;
import com.fenvaro.musicplayer5.model.MusicInfo;
import com.ralvoza.equalizerplayer.ui.FolderTrackRecyclerActivity;
import com.ralvoza.equalizerplayer.ui.NowPlayingRecyclerActivity;
import com.ralvoza.equalizerplayer.ui.TrackBrowserRecyclerActivity;

import lib.music.data.media.store.model.Song;

/**
 * Keeps a list's new order after a song was dragged: the play queue moves the song (the playing one
 * stays the playing one) and a playlist stores its new order.
 */
public class DragListener implements OnItemDragListener {
    private final Activity host;
    private int from;

    public DragListener(Activity host) {
        this.host = host;
    }

    @Override
    public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
        from = pos;
    }

    @Override
    public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
    }

    @Override
    public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
        if (host instanceof NowPlayingRecyclerActivity) {
            MusicInfo queue = PlayQueueManager.getInstance().getQueue();
            if (queue != null && from != pos && Math.max(from, pos) < queue.getMusics().size()) {
                Song playing = queue.getCurrentMusic();
                queue.getMusics().add(pos, queue.getMusics().remove(from));
                queue.setPosition(queue.getMusics().indexOf(playing));
            }
            ((NowPlayingRecyclerActivity) host).updateMusicIds();
        } else if (host instanceof TrackBrowserRecyclerActivity) {
            TrackBrowserRecyclerActivity activity = (TrackBrowserRecyclerActivity) host;
            TrackBrowserRecyclerActivity.callRefreshTrackIds(activity);
            String playlist = TrackBrowserRecyclerActivity.getPlaylist(activity);
            if (playlist != null && playlist.matches("\\d+")) {
                StringBuilder ids = new StringBuilder();
                for (long id : TrackBrowserRecyclerActivity.getTrackIds(activity)) {
                    ids.append(id).append(',');
                }
                ServiceBinder.playlists(activity).setSongIds(Long.parseLong(playlist), ids.toString());
            }
        } else {
            ((FolderTrackRecyclerActivity) host).rebuildTrackIds();
        }
    }
}
