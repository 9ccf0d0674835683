/*
 * Wraps MainActivity.refreshLyrics in a Runnable so the refresh can be posted to a handler.
 */
package unnamed;

import com.ralvoza.equalizerplayer.MainActivity;

/** Shows the lyric lines that were loaded. */
public class RefreshLyricsTask implements Runnable {
    private final MainActivity activity;

    public RefreshLyricsTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshLyrics();
    }
}
