/*
 * Updates the player screen from the shared player's events. On prepare it stores the video
 * length, and on completion it saves the progress and may close the screen.
 */
package unnamed;

import android.os.Bundle;

import com.fenvaro.video.ui.activity.VideoPlayActivity;

/** Keeps the player screen in step with the player: the length, the progress at the end, the sleep mode. */
public class PlayerStateHandler implements PlayerStateListener {
    private final VideoPlayActivity activity;

    public PlayerStateHandler(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlayerEvent(int event, Bundle bundle) {
        // Events that arrive after the screen is destroyed are dropped.
        if (activity.isDestroyed()) {
            return;
        }
        PlayerService player = PlayerService.getInstance(activity.getApplicationContext());
        if (event == PlayerService.EVENT_PREPARED) {
            // The real length is known only once the player is prepared.
            activity.duration = player.getDuration();
        } else if (event == PlayerService.EVENT_COMPLETED) {
            // A finished video saves its full length as its progress.
            activity.saveProgress(player.getDuration());
            // "Sleep at the end of the playlist": the screen closes when the last video ends.
            if (activity.sleepMinutes == -1 && player.getCurrentIndex() >= player.getPlaylist().size() - 1) {
                activity.finish();
            }
        }
    }
}
