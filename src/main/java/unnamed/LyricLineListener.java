/*
 * Seeks the bound playback service to the chosen time, then calls getPosition and discards its
 * value. Nothing happens while no service is bound.
 */
package unnamed;

import android.os.RemoteException;

import com.ralvoza.equalizerplayer.MainActivity;

/** A lyric line picked by dragging the lyric page: the song goes to that line's time. */
public class LyricLineListener {
    private final MainActivity activity;

    public LyricLineListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onLyricSelected(long time) {
        try {
            if (activity.playbackService != null) {
                activity.playbackService.seek(time);
                activity.getPosition();
            }
        } catch (RemoteException ignored) {
        }
    }
}
