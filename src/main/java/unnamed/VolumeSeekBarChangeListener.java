/*
 * Turns a user's drag into a seek on the activity's bound playback service, then refreshes the
 * position shown.
 */
package unnamed;

import android.os.RemoteException;
import android.widget.SeekBar;

import com.ralvoza.equalizerplayer.MainActivity;

/** The song's progress bar (0..1000 of the song): dragging it seeks. */
public class VolumeSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
    private final MainActivity activity;

    public VolumeSeekBarChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made by code, such as progress updates, are skipped so that they do not seek.
        if (!fromUser || activity.playbackService == null) {
            return;
        }
        try {
            // Multiplies before dividing to keep precision: a duration of 240000 at progress 250
            // seeks to 60000. A failed remote call is dropped.
            activity.playbackService.seek(activity.playbackService.duration() * progress / 1000);
            activity.getPosition();
        } catch (RemoteException ignored) {
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
