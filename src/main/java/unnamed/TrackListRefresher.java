/*
 * A posted refresh that first recomputes the playing position and then redraws every row.
 */
package unnamed;

import com.ralvoza.equalizerplayer.adapter.TrackAdapter;

/** Redraws a track list after its songs were replaced, and finds the playing row again. */
public class TrackListRefresher implements Runnable {
    private final TrackAdapter adapter;

    public TrackListRefresher(TrackAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        // Runs before the notify, so the rows bound during the redraw already see the new playing
        // position.
        adapter.findPlayingPosition();
        adapter.notifyDataSetChanged();
    }
}
