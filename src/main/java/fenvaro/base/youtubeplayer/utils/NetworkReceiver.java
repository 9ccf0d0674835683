/*
 * Relays connectivity broadcasts to a NetworkStateListener. Each received intent only acts as a
 * trigger, and the current availability reported by NetworkUtils decides which of the listener's
 * two callbacks runs.
 */
package fenvaro.base.youtubeplayer.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.NetworkUtils;

public class NetworkReceiver extends BroadcastReceiver {

    public NetworkStateListener listener;

    public NetworkReceiver(NetworkStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent i) {
        if (NetworkUtils.isNetworkAvailable(context)) listener.onNetworkAvailable();
        else listener.onNetworkUnavailable();
    }

    public interface NetworkStateListener {

        void onNetworkAvailable();

        void onNetworkUnavailable();
    }
}
