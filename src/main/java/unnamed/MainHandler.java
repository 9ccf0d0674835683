/*
 * Main-looper handler for the main activity: message 1 asks the activity to schedule the next
 * update from the current position, message 2 is only logged, and any other code is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralvoza.equalizerplayer.MainActivity;

/** The main screen's timer: message 1 moves the progress on and comes again; 2 says binding failed. */
public class MainHandler extends Handler {
    private final MainActivity activity;

    public MainHandler(MainActivity activity) {
        // Bound to the main looper explicitly, so messages run on the UI thread whatever thread
        // builds the handler.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            activity.scheduleUpdate(activity.getPosition());
        } else if (msg.what == 2) {
            Logger.log("MainActivity", "the playback service could not be bound");
        }
    }
}
