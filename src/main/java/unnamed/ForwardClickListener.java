package unnamed;

import android.view.View;

import com.fenvaro.musiclib.ringtone.CropActivity;

/**
 * While playing, goes on five seconds but not past the playing range; otherwise moves to the end
 * marker.
 */
public class ForwardClickListener implements View.OnClickListener {
    private final CropActivity activity;

    public ForwardClickListener(CropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.isPlaying) {
            // Player positions are relative to playbackSeekOffset, so the offset is added, 5000 ms
            // added, clamped, then taken off again. At position 2000 with offset 10000 and end
            // 15000: 17000 is clamped to 15000, and the seek goes to 5000.
            int position = activity.mediaPlayer.getCurrentPosition() + activity.playbackSeekOffset + 5000;
            position = Math.min(position, activity.playbackEndMs);
            activity.mediaPlayer.seekTo(position - activity.playbackSeekOffset);
        } else {
            activity.endMarker.requestFocus();
            // Calls onFocus directly, so the cutter reacts as it would to a focus change the user
            // made on the marker.
            activity.onFocus(activity.endMarker);
        }
    }
}
