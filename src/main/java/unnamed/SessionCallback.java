/*
 * Maps media-session buttons onto playback. Play and pause go to the PlayerService instance. Skips
 * go to VideoPlaybackService.changeTrack, with true for next and false for previous.
 */
package unnamed;

import android.support.v4.media.session.MediaSessionCompat;

import com.fenvaro.video.service.VideoPlaybackService;

/** The video session's buttons: play, pause, previous, next and stop. */
public class SessionCallback extends MediaSessionCompat.Callback {
    private final VideoPlaybackService service;

    public SessionCallback(VideoPlaybackService service) {
        this.service = service;
    }

    private PlayerService player() {
        return PlayerService.getInstance(service.getApplicationContext());
    }

    @Override
    public void onPlay() {
        player().resume();
    }

    @Override
    public void onPause() {
        player().pause();
    }

    @Override
    public void onSkipToNext() {
        VideoPlaybackService.changeTrack(service, true);
    }

    @Override
    public void onSkipToPrevious() {
        VideoPlaybackService.changeTrack(service, false);
    }

    @Override
    public void onStop() {
        // The position is recorded before pausing, so the saved progress is where playback stood.
        // Then the service leaves the foreground and removes its notification.
        VideoPlaybackService.recordProgress(service, player().getCurrentPosition());
        player().pause();
        service.stopForeground(true);
    }
}
