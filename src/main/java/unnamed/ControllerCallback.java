package unnamed;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.fenvaro.video.service.VideoPlaybackService;

/** Rebuilds the video notification when the session's state or metadata change. */
public class ControllerCallback extends MediaControllerCompat.Callback {
    private final VideoPlaybackService service;

    public ControllerCallback(VideoPlaybackService service) {
        this.service = service;
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        if (state != null && state.getState() != PlaybackStateCompat.STATE_NONE) {
            VideoPlaybackService.notifyPlaybackChanged(service, state.getState() == PlaybackStateCompat.STATE_PLAYING);
        }
    }

    @Override
    public void onMetadataChanged(MediaMetadataCompat metadata) {
        VideoPlaybackService.notifyPlaybackChanged(service,
                PlayerService.getInstance(service.getApplicationContext()).isPlaying());
    }
}
