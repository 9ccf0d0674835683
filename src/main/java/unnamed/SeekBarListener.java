/*
 * Serves either the floating player or MainActivity, chosen by the constructor, with the other
 * field left null. While the user drags on the floating view, its time text follows the thumb. On
 * release, the progress in milliseconds goes to the floating view's music service or to the
 * activity's playback service.
 */
package unnamed;

import android.os.RemoteException;
import android.widget.SeekBar;

import com.ralvoza.equalizerplayer.MainActivity;
import com.ralvoza.equalizerplayer.slide.FloatingMusicPlayView;

/** A playback progress bar: letting go of the thumb seeks the song there (milliseconds). */
public class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private final FloatingMusicPlayView floatingView;
    private final MainActivity activity;

    public SeekBarListener(FloatingMusicPlayView floatingView) {
        this.floatingView = floatingView;
        this.activity = null;
    }

    public SeekBarListener(MainActivity activity) {
        this.floatingView = null;
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags update the text; ProgressTask's setProgress calls arrive with fromUser
        // false.
        if (fromUser && floatingView != null) {
            floatingView.progressTimeText.setText(DurationFormatter.format(progress) + " ");
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (floatingView != null && floatingView.musicService != null) {
            floatingView.musicService.seekTo((long) seekBar.getProgress());
        } else if (activity != null && activity.playbackService != null) {
            // A remote call throws RemoteException if the service's process is gone, and the seek
            // is then dropped.
            try {
                activity.playbackService.seek(seekBar.getProgress());
            } catch (RemoteException ignored) {
            }
        }
    }
}
