/*
 * Takes two paths. Screen-off only pauses the player and keeps the receiver registered. Any other
 * broadcast shuts floating playback down: it saves the position, closes an open floating window,
 * cancels the sleep timer, releases the player and unregisters this receiver from the application
 * context.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenvaro.coplayer.window.FloatingWindow;
import com.fenvaro.video.ui.activity.VideoPlayActivity;

/** The floating window pauses when the screen goes off, and closes (player released) when asked to. */
public class FloatingWindowReceiver extends BroadcastReceiver {
    private final VideoPlayActivity activity;

    public FloatingWindowReceiver(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PlayerService player = PlayerService.getInstance(context);
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            player.pause();
            return;
        }
        // Saved before release, while the player can still report its position.
        activity.saveProgress(player.getCurrentPosition());
        FloatingWindow window = player.getFloatingWindow();
        if (window != null && window.isWindowOpened()) {
            window.close();
        }
        if (activity.sleepTimer != null) {
            activity.sleepTimer.cancel();
        }
        player.release();
        // Clears the player's registration flag together with the unregister call below, so the
        // two stay in step. Unregistering a receiver that is not registered throws
        // IllegalArgumentException, so this path must run only once per registration.
        player.setReceiverRegistered(false);
        context.getApplicationContext().unregisterReceiver(this);
    }
}
