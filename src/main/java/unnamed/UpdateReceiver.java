/*
 * Chooses what to do from the broadcast action's suffix, then from which of three list activities
 * hosts it, and works through that activity's handler, runnable and adapter fields. The host must
 * be a TrackBrowserRecyclerActivity, FolderTrackRecyclerActivity or NowPlayingRecyclerActivity,
 * because the last branch of each choice casts to NowPlayingRecyclerActivity. Every action not
 * matched earlier falls through to a delayed reload.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvoza.equalizerplayer.ui.FolderTrackRecyclerActivity;
import com.ralvoza.equalizerplayer.ui.NowPlayingRecyclerActivity;
import com.ralvoza.equalizerplayer.ui.TrackBrowserRecyclerActivity;

/**
 * What a song list hears: a new song or play state marks the playing row, a new cover redraws the
 * rows, closing the search box closes the search, and a changed library, playlist or queue loads
 * the list again (once for a burst of changes).
 */
public class UpdateReceiver extends BroadcastReceiver {
    private final Activity host;

    public UpdateReceiver(Activity host) {
        this.host = host;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // String.valueOf turns a null action into the text "null", which matches no suffix and so
        // ends in the reload branch.
        String action = String.valueOf(intent.getAction());
        if (action.endsWith(".playstatechanged") || action.endsWith(".metachanged") || action.equals("action_track_current_item_notify")) {
            if (host instanceof TrackBrowserRecyclerActivity) {
                TrackBrowserRecyclerActivity.callHighlightPlaying((TrackBrowserRecyclerActivity) host);
            } else if (host instanceof FolderTrackRecyclerActivity) {
                ((FolderTrackRecyclerActivity) host).highlightPlayingTrack();
            } else {
                ((NowPlayingRecyclerActivity) host).highlightCurrentTrack();
            }
        } else if (action.endsWith(".cover")) {
            RecyclerView.Adapter adapter = host instanceof TrackBrowserRecyclerActivity ? ((TrackBrowserRecyclerActivity) host).adapter
                    : host instanceof FolderTrackRecyclerActivity ? ((FolderTrackRecyclerActivity) host).adapter
                    : ((NowPlayingRecyclerActivity) host).trackAdapter;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if (action.endsWith("close_searchbox")) {
            // NowPlayingRecyclerActivity gets no search-mode change here, so this action does
            // nothing for it.
            if (host instanceof TrackBrowserRecyclerActivity) {
                ((TrackBrowserRecyclerActivity) host).setSearchMode(false);
            } else if (host instanceof FolderTrackRecyclerActivity) {
                ((FolderTrackRecyclerActivity) host).setSearchMode(false);
            }
        } else if (host instanceof TrackBrowserRecyclerActivity) {
            refresh(TrackBrowserRecyclerActivity.getHandler((TrackBrowserRecyclerActivity) host), ((TrackBrowserRecyclerActivity) host).pendingRefresh);
        } else if (host instanceof FolderTrackRecyclerActivity) {
            refresh(((FolderTrackRecyclerActivity) host).messageHandler, ((FolderTrackRecyclerActivity) host).delayedTask);
        } else {
            refresh(((NowPlayingRecyclerActivity) host).uiHandler, ((NowPlayingRecyclerActivity) host).reloadRunnable);
        }
    }

    /**
     * Drops the pending reload and posts it again, so broadcasts arriving 100 ms apart give one
     * reload 300 ms after the last one. The same Runnable instance must be passed each time, or
     * removeCallbacks finds nothing to drop.
     */
    private static void refresh(Handler handler, Runnable task) {
        handler.removeCallbacks(task);
        handler.postDelayed(task, 300);
    }
}
