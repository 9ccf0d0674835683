/*
 * Handler bound to the main looper, so hidePopups always runs on the UI thread, whichever thread
 * sends message 1. Other message codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralvoza.equalizerplayer.MainActivity;

/** Message 1, sent a few seconds after the tips were shown, hides them again. */
public class DelayHandler extends Handler {
    private final MainActivity activity;

    public DelayHandler(MainActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            activity.hidePopups();
        }
    }
}
