package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.fenvaro.video.service.VideoPlaybackService;
import com.fenvaro.video.ui.activity.VideoPlayActivity;

/** Hands the player screen the playback service once it is bound. */
public class PlaybackServiceConnection implements ServiceConnection {
    /**
     * The screen's playbackService field is what this connection sets and clears.
     */
    private final VideoPlayActivity activity;

    public PlaybackServiceConnection(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // A binder of another kind leaves the field as it was, so the screen goes on seeing null
        // or the old service.
        if (service instanceof VideoPlaybackService.LocalBinder) {
            activity.playbackService = ((VideoPlaybackService.LocalBinder) service).getService();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Set to null when the service goes away, so the screen has to null-check before every
        // use.
        activity.playbackService = null;
    }
}
