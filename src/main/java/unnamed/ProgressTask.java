/*
 * Copies the music service's position into the floating player's progress bar and time text. While
 * playback goes on it posts itself again through the view's handler one second later.
 */
package unnamed;

import com.ralvoza.equalizerplayer.slide.FloatingMusicPlayView;

/** Moves the floating player's progress bar and time along with playback, once a second while it plays. */
public class ProgressTask implements Runnable {
    private final FloatingMusicPlayView view;

    public ProgressTask(FloatingMusicPlayView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // With no service there is nothing to read, and because nothing is reposted the loop stops
        // here.
        if (view.musicService == null) {
            return;
        }
        int position = (int) view.musicService.getCurrentPosition();
        view.progressBar.setProgress(position);
        view.progressTimeText.setText(DurationFormatter.format(position) + " ");
        // After a pause the loop ends, and the task must be posted again from elsewhere to
        // restart.
        if (view.musicService.isPlayingNow()) {
            view.handler.postDelayed(this, 1000L);
        }
    }
}
