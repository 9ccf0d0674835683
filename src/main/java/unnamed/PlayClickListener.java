package unnamed;

import android.view.View;

import com.fenvaro.musiclib.ringtone.CropActivity;

/**
 * Plays from the start marker, or pauses while playing.
 */
public class PlayClickListener implements View.OnClickListener {
    private final CropActivity activity;

    public PlayClickListener(CropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Always starts from startFrame; any pausing when already playing is left to
        // startPlayback.
        activity.startPlayback(activity.startFrame);
    }
}
