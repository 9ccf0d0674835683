/*
 * Media controller callback that rebuilds the video notification on every metadata change. It
 * passes whether the player is playing right now. Only metadata changes are handled here.
 */
package unnamed;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;

import com.fenvaro.video.service.VideoPlaybackService;

/** Rebuilds the video notification when the session's video changes (the state is set while building it). */
public class ControllerCallback extends MediaControllerCompat.Callback {
    private final VideoPlaybackService service;

    public ControllerCallback(VideoPlaybackService service) {
        this.service = service;
    }

    @Override
    public void onMetadataChanged(MediaMetadataCompat metadata) {
        // The play state is read fresh from the player instance, not from the metadata argument.
        VideoPlaybackService.notifyPlaybackChanged(service,
                PlayerService.getInstance(service.getApplicationContext()).isPlaying());
    }
}
