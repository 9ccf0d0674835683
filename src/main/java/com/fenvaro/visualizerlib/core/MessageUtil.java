/*
 * Routes messages for many Handler.Callback objects through one Handler on the main looper. Each
 * message carries its target callback in obj, and the shared handler's own callback forwards the
 * message there. The Handler is created on first use.
 */
package com.fenvaro.visualizerlib.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Delivers messages to a Handler.Callback on the main thread through one shared Handler.
 */
public final class MessageUtil {

    private static Handler handler;

    private MessageUtil() {
    }

    private static Handler handler() {
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // For messages sent through this class, obj is always the callback given to
                    // sendMessage or sendMessageAtTime, so the cast holds.
                    return ((Handler.Callback) msg.obj).handleMessage(msg);
                }
            });
        }
        return handler;
    }

    public static void sendMessage(Handler.Callback callback, int what, int arg1, int arg2) {
        handler().sendMessage(handler().obtainMessage(what, arg1, arg2, callback));
    }

    public static void sendMessageAtTime(Handler.Callback callback, int what, int arg1, int arg2, long uptimeMillis) {
        handler().sendMessageAtTime(handler().obtainMessage(what, arg1, arg2, callback), uptimeMillis);
    }

    public static void removeMessages(Handler.Callback callback, int what) {
        // Matching on obj removes only this callback's messages with that what and leaves other
        // callbacks' pending messages in place.
        handler().removeMessages(what, callback);
    }

    public static void reset() {
        // A null token clears every pending message of every callback.
        handler().removeCallbacksAndMessages(null);
    }
}
