/*
 * Receives broadcasts for the lock screen activity: the exit action finishes it, and any other
 * action it receives refreshes the buttons, the duration and the album art.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralvoza.equalizerplayer.ui.LockScreenActivity;

/** Closes the lock screen, or refreshes its buttons, duration and art for a new state or track. */
public class LockScreenUpdateReceiver extends BroadcastReceiver {
    private final LockScreenActivity activity;

    public LockScreenUpdateReceiver(LockScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The literal is compared against the action, so a null action goes to the refresh branch
        // instead of throwing.
        if ("cn.voilet.musicplaypro.exitlockscreen".equals(intent.getAction())) {
            activity.finish();
            return;
        }
        LockScreenActivity.callUpdatePlayPauseButton(activity);
        LockScreenActivity.callUpdateShuffleButton(activity);
        LockScreenActivity.callUpdateRepeatButton(activity);
        activity.updateDuration();
        LockScreenActivity.callLoadAlbumArt(activity);
    }
}
