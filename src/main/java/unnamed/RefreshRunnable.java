/*
 * Picks the reload task by the host's type and starts it: the diff refresh for the track browser,
 * the track refresh for a folder list, and otherwise the now-playing reload.
 */
package unnamed;

import android.app.Activity;

import com.ralvoza.equalizerplayer.ui.FolderTrackRecyclerActivity;
import com.ralvoza.equalizerplayer.ui.NowPlayingRecyclerActivity;
import com.ralvoza.equalizerplayer.ui.TrackBrowserRecyclerActivity;

/** Loads a song list again and shows what changed. */
public class RefreshRunnable implements Runnable {
    private final Activity host;

    public RefreshRunnable(Activity host) {
        this.host = host;
    }

    @Override
    public void run() {
        // Every other host is cast to NowPlayingRecyclerActivity, so a host of some other type
        // fails with ClassCastException.
        if (host instanceof TrackBrowserRecyclerActivity) {
            ((TrackBrowserRecyclerActivity) host).new DiffRefreshTask().execute();
        } else if (host instanceof FolderTrackRecyclerActivity) {
            ((FolderTrackRecyclerActivity) host).new RefreshTracksTask().execute();
        } else {
            ((NowPlayingRecyclerActivity) host).new ReloadTrackListTask().execute();
        }
    }
}
