/*
 * One-off task that has the main activity copy the media store's playlists, then records that this
 * was done so later starts skip it.
 */
package unnamed;

import com.ralvoza.equalizerplayer.MainActivity;

/** The first start on Android 10: copies the media store's playlists into the app's own store, once. */
public class InitPlaylistsTask implements Runnable {
    private final MainActivity activity;

    public InitPlaylistsTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.initPlaylistsForAndroid10();
        // Written only after the copy returns. If initPlaylistsForAndroid10 throws, the flag stays
        // unset and the copy runs again on the next start.
        app.musicplayer.ui.MusicPrefs.put(activity, "isFirstForAndroid10", false);
    }
}
