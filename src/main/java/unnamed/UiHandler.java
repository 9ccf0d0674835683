/*
 * Runs on the main looper and holds the crop screen only weakly, so a pending message never keeps
 * a closed screen alive; every other message code is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenvaro.musiclib.ringtone.CropActivity;

import java.lang.ref.WeakReference;

/**
 * Message 1001 from the cutter starts the animated scroll that follows playback.
 */
public class UiHandler extends Handler {
    private final WeakReference<CropActivity> cropActivity;

    public UiHandler(CropActivity activity) {
        super(Looper.getMainLooper());
        cropActivity = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        CropActivity activity = cropActivity.get();
        // Acts only while the screen still exists and is playing, so a message that arrives after
        // a pause or after the screen is gone does nothing.
        if (msg.what == 1001 && activity != null && activity.isPlaying) {
            activity.scrollState = 2;
            activity.updateLayout(false);
        }
    }
}
