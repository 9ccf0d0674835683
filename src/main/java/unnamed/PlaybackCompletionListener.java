/*
 * Calls the crop screen's pausePlayback when the MediaPlayer reaches the end, the same path a
 * pause takes.
 */
package unnamed;

import android.media.MediaPlayer;

import com.fenvaro.musiclib.ringtone.CropActivity;

public class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    private final CropActivity activity;

    public PlaybackCompletionListener(CropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        activity.pausePlayback();
    }
}
