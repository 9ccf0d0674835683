/*
 * Handles the rewind control of the crop screen, working on CropActivity's player, offsets and
 * start marker.
 */
package unnamed;

import android.view.View;

import com.fenvaro.musiclib.ringtone.CropActivity;

/**
 * While playing, goes back five seconds but not before the playing range; otherwise moves to the
 * start marker.
 */
public class RewindClickListener implements View.OnClickListener {
    private final CropActivity activity;

    public RewindClickListener(CropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.isPlaying) {
            // The player's time plus playbackSeekOffset gives the time in the file. For example,
            // player at 3000 with offset 10000: 13000 - 5000 = 8000, raised to playbackStartOffset
            // if lower, then the offset is subtracted again for seekTo.
            int position = activity.mediaPlayer.getCurrentPosition() + activity.playbackSeekOffset - 5000;
            position = Math.max(position, activity.playbackStartOffset);
            activity.mediaPlayer.seekTo(position - activity.playbackSeekOffset);
        } else {
            activity.startMarker.requestFocus();
            activity.onFocus(activity.startMarker);
        }
    }
}
