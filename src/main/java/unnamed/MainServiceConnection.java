/*
 * On connect it stores ServiceBinder.sService on the activity and ignores the binder argument,
 * then handles the launching intent, refreshes the track info, views, seek bars and play state,
 * and schedules position updates last. On disconnect it clears the reference.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ralvoza.equalizerplayer.MainActivity;

/** Hands the bound playback service to the main screen, plays the file it was opened on and shows what it plays. */
public class MainServiceConnection implements ServiceConnection {
    protected final MainActivity activity;

    public MainServiceConnection(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        activity.playbackService = ServiceBinder.sService;
        MainActivity.handleIntentData(activity);
        activity.updateTrackInfoByService();
        activity.refreshInfoViews();
        activity.refreshSeekBars();
        activity.updatePlayPauseState();
        activity.scheduleUpdate(activity.getPosition());
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.playbackService = null;
    }
}
