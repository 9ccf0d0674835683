/*
 * A broadcast receiver for headphone events: an unplug, reported as audio becoming noisy, sends a
 * pause command to MusicService, and media button presses are turned into next, previous or
 * counted click actions. Skip keys become immediate command broadcasts when AppUtils allows it,
 * and other key-down presses go to handleClick. The click counting uses static fields, so it
 * carries over between receiver instances, and it posts delayed message 2 to one shared
 * MediaHandler created in the static initializer.
 */
package com.ralvoza.equalizerplayer.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.view.KeyEvent;

import com.fenvaro.musicplayer5.service.MusicService;

import unnamed.Analytics;
import unnamed.AppUtils;
import unnamed.Logger;
import unnamed.MediaHandler;
import app.musicplayer.ui.MusicPrefs;

/**
 * @Description 耳机线控按键处理
 */
public class MediaButtonIntentReceiver extends BroadcastReceiver {

    public static Handler handler = null;

    /**
     * Only read and written through its accessors here; setEnabled returns the value it assigns.
     */
    public static boolean enabled;
    public static int clickCount = 0;
    /**
     * Static so the time of the previous press survives when a new receiver instance handles the
     * next broadcast.
     */
    public static long lastClickTime = 0;
    public static Context appContext;
    public long currentClickTime = 0, previousClickTime = 0;
    /**
     * Presses closer together than this many milliseconds count as one sequence.
     */
    public int clickTimeout = 800;
    /**
     * Delay in milliseconds before message 2 is delivered after each counted press.
     */
    public long resetDelay = 1000;


    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean setEnabled(boolean en) {
        return enabled = en;
    }

    public static int getClickCount() {
        return clickCount;
    }

    public static Context getAppContext() {
        return appContext;
    }

    static {
        handler = new MediaHandler();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Stored statically so other code can reach a context through getAppContext.
            appContext = context;

            String intentAction = intent.getAction();
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intentAction)) {
                Intent pauseIntent = new Intent();
                // Sent to MusicService as an explicit component, so only that service receives the
                // pause.
                pauseIntent.setAction("cn.voilet.musicplaypro.musicservicecommand.pause");
                pauseIntent.setComponent(new ComponentName(context, MusicService.class));
                Logger.log("测试--", getClass().getSimpleName() + "#打开音乐服务。。。#");
                context.startService(pauseIntent);
                context.sendBroadcast(new Intent("cn.voilet.musicplaypro.updateLockScreenButton"));
            } else if (Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {

                Analytics.instance.logEvent("ACTION_MEDIA_BUTTON");

                // Media button broadcasts without a key event are ignored.
                KeyEvent event = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                if (event == null) {
                    return;
                }

                int keycode = event.getKeyCode();
                int action = event.getAction();

                boolean enable_headphone_control_playback = true;
                if (appContext != null) {
                    // The stored preference is cast to Boolean; a value of another type throws,
                    // and the outer catch drops the broadcast.
                    enable_headphone_control_playback = (Boolean) MusicPrefs.get(appContext, "enable_headphone_control_playback", true);
                }

                if (AppUtils.shouldHandleSkipKeys()) {
                    if (keycode == KeyEvent.KEYCODE_MEDIA_NEXT) {
                        Logger.log("测试--", "#MediaButtonIntent#onReceive#next_action");
                        // Only key-down sends the command, but key-up returns too, so skip keys
                        // never reach handleClick.
                        if (KeyEvent.ACTION_DOWN == action) {
                            appContext.sendBroadcast(new Intent("cn.voilet.musicplaypro.musicservicecommand.next"));
                        }
                        return;
                    } else if (keycode == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
                        Logger.log("测试--", "#MediaButtonIntent#onReceive#previous_action");
                        if (KeyEvent.ACTION_DOWN == action) {
                            appContext.sendBroadcast(new Intent("cn.voilet.musicplaypro.musicservicecommand.previous"));
                        }
                        return;
                    }
                }

                // With the preference off, presses are still accepted below but cause no action.
                if (KeyEvent.ACTION_DOWN == action && enable_headphone_control_playback) {
                    handleClick();
                }

                // Only ordered broadcasts carry a result code back to the sender.
                if (isOrderedBroadcast()) {
                    setResultCode(Activity.RESULT_OK);
                }

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Counts presses that follow each other within clickTimeout (cycling 0, 1, 2)
     * and schedules message 2 on the handler after resetDelay.
     */
    public final void handleClick() {

        // The first press after start sees lastClickTime 0, so delta is large and the count stays
        // at 0.
        previousClickTime = lastClickTime;
        currentClickTime = System.currentTimeMillis();

        lastClickTime = currentClickTime;

        long delta = currentClickTime - previousClickTime;
        int currentClickCnt = clickCount;

        // Example: presses at 1000, 1500 and 1900 ms give deltas 500 and 400, moving the count
        // from 0 to 1 to 2; a fourth press within 800 ms wraps it to 0, and any gap of 800 ms or
        // more resets it to 0.
        if (delta > 0 && delta < clickTimeout) {
            // Inside a sequence the pending message is cancelled, so only the last press's delayed
            // message arrives.
            handler.removeMessages(2);
            if (currentClickCnt == 0) {
                clickCount = 1;
            } else if (currentClickCnt == 1) {
                clickCount = 2;
            } else if (currentClickCnt == 2) {
                clickCount = 0;
            }

        } else {
            clickCount = 0;
        }
        // Posted for every press, so message 2 arrives resetDelay ms after the latest press.
        handler.sendEmptyMessageDelayed(2, resetDelay);
    }
}
