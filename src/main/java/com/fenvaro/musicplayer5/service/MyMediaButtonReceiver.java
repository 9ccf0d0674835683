package com.fenvaro.musicplayer5.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import app.musicplayer.ui.ConfigManager;

/**
 * Next, previous and play/pause act at once. Any other key, such as a headset button, is counted
 * as one, two or three presses, but only when headset control is enabled.
 */
public class MyMediaButtonReceiver extends BroadcastReceiver {
    private long lastTime = 0L;
    private long previousTime = 0L;
    private int  intervalThreshold = 800;//间隔阈值:连续两次按键的_持续时长间隔小于阈值(ms),则可判定为双击/三击事件
    private long delayMillis = 1000;//超时，单击事件处理 ;
    /**
     * Static, so the count and last press time carry over between receiver instances.
     */
    private static int clickCount = 0;//按键点击的统计次数
    private static long lastPressTime = 0L;//上一次按键_按下的时刻时间戳
    /**
     * Bound to the looper of the thread that first loads this class. Message 2 fires once presses
     * stop: count 0 toggles play, 1 skips forward, 2 skips back.
     */
    private static Handler clickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    if (clickCount == 0){
                        PlaybackController.playOrPause();
                    } else if (clickCount == 1){
                        // 双击 下一曲
                        PlaybackController.skip(true);
                    } else if (clickCount == 2){
                        // 三击 上一曲
                        PlaybackController.skip(false);
                    }
                default:
                    break;
            }
        }
    };

    protected void handleClick(){
        previousTime = lastPressTime;
        lastTime = System.currentTimeMillis();
        lastPressTime = lastTime;
        long mInterval = lastTime - previousTime;
        int lastClicked = clickCount;
        // The first press is measured against 0, so it always exceeds the threshold and starts a
        // fresh count. Example: presses at 0, 300 and 600 ms give count 2, and 1000 ms after the
        // last press the previous track plays. A fourth quick press wraps the count back to 0.
        if (mInterval > 0 && mInterval < intervalThreshold) {
            clickHandler.removeMessages(2);
            if (lastClicked == 0) {
                clickCount = 1; }
            else if (lastClicked == 1) {
                clickCount = 2; }
            else if (lastClicked == 2) {
                clickCount = 0; }
        } else {
            clickCount = 0;
        }
        clickHandler.sendEmptyMessageDelayed(2, delayMillis);
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();
        if (Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (event == null) {
                return;
            }
            int keycode = event.getKeyCode();
            int action = event.getAction();

            if (action == KeyEvent.ACTION_DOWN) {
                if (keycode == KeyEvent.KEYCODE_MEDIA_NEXT) {
                    PlaybackController.skip(true);
                } else if (keycode == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
                    PlaybackController.skip(false);
                } else if (keycode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                    PlaybackController.playOrPause();
                } else if (ConfigManager.getInstance().isHeadsetControlEnabled() ){
                    handleClick();
                }
            }
        }
    }
}
