/*
 * Background thread that prepares a MediaPlayer for the crop screen's audio file. On success it
 * hands the player to the screen, and on failure it posts an error dialog.
 */
package unnamed;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.fenvaro.musiclib.R;
import com.fenvaro.musiclib.ringtone.CropActivity;

/**
 * Prepares the player for the file being cut.
 */
public class LoadThread extends Thread {
    private final CropActivity activity;

    public LoadThread(CropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(activity.audioFile.getAbsolutePath());
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // prepare runs synchronously and blocks this thread until the file is ready or fails.
            player.prepare();
            // Stored only after prepare succeeds, so the screen never gets an unprepared player
            // from here.
            activity.mediaPlayer = player;
        } catch (final Exception e) {
            // The error dialog is posted through the screen's handler. With no handler the error
            // is dropped.
            if (activity.handler != null) {
                activity.handler.post(() -> activity.showErrorDialog(e, activity.getString(R.string.read_file_error)));
            }
        }
    }
}
