/*
 * Registers a broadcast receiver for the play-state action. Each broadcast makes it ask
 * PlaybackController whether music is playing, rather than reading the intent.
 */
package lib.core.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.fenvaro.musicplayer5.service.PlaybackController;

/**
 * Tells a listener whether music plays each time the play state changes.
 */
public class StateMonitor {

    public interface StateListener {
        void onStateChanged(boolean playing);
    }

    public static void register(Context context, StateListener listener) {
        // Each call adds another receiver, so registering twice calls the listener twice for every
        // broadcast. onReceive runs on the main thread.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The intent's extras are ignored; the answer always comes from
                // PlaybackController.
                listener.onStateChanged(PlaybackController.isPlaying());
            }
        }, new IntentFilter("cn.voilet.musicplaypro.UPDATE_PLAY_STATE"));
    }
}
