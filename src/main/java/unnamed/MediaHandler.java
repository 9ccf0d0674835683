/*
 * Main-looper handler that turns message 2 into a music service command broadcast. The command is
 * chosen from MediaButtonIntentReceiver's click count, read when the message runs.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralvoza.equalizerplayer.common.MediaButtonIntentReceiver;

/**
 * Acts on the headset presses that MediaButtonIntentReceiver counted, once they stop: one press
 * toggles play, two skip to the next song, three go back to the previous one.
 */
public class MediaHandler extends Handler {
    public MediaHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        Context context = MediaButtonIntentReceiver.getAppContext();
        // Other message codes, and a missing app context, do nothing.
        if (msg.what != 2 || context == null) {
            return;
        }
        // The count is read when the message is handled, not when it was sent: 0 sends play/pause,
        // 1 sends next, 2 sends previous, and any other count sends nothing.
        switch (MediaButtonIntentReceiver.getClickCount()) {
            case 0:
                context.sendBroadcast(new Intent("cn.voilet.musicplaypro.musicservicecommand.notification_play_pause"));
                break;
            case 1:
                context.sendBroadcast(new Intent("cn.voilet.musicplaypro.musicservicecommand.next"));
                break;
            case 2:
                context.sendBroadcast(new Intent("cn.voilet.musicplaypro.musicservicecommand.previous"));
                break;
            default:
                break;
        }
    }
}
