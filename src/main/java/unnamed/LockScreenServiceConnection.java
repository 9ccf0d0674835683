/*
 * Passes a connection to the playback service on to the lock screen activity. On connect it stores
 * the service, refreshes the play, shuffle and repeat buttons, the album art and the duration,
 * then starts the progress runnable. On disconnect it only clears the stored service.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ralvoza.equalizerplayer.ui.LockScreenActivity;

/** Hands the bound playback service to the lock screen, which then shows what plays. */
public class LockScreenServiceConnection implements ServiceConnection {
    private final LockScreenActivity activity;

    public LockScreenServiceConnection(LockScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The IBinder argument is not used; whatever ServiceBinder.sService holds at this moment
        // is what the activity gets.
        LockScreenActivity.setPlaybackService(activity, ServiceBinder.sService);
        LockScreenActivity.callUpdatePlayPauseButton(activity);
        LockScreenActivity.callUpdateShuffleButton(activity);
        LockScreenActivity.callUpdateRepeatButton(activity);
        LockScreenActivity.callLoadAlbumArt(activity);
        activity.updateDuration();
        // Posted last, so the first progress tick runs after the controls and duration are filled
        // in.
        LockScreenActivity.getHandler(activity).post(LockScreenActivity.getmUpdateProgress(activity));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        LockScreenActivity.setPlaybackService(activity, null);
    }
}
