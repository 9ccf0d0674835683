/*
 * Turns media-button intents into playback callbacks. Dedicated next and previous keys post
 * messages 3 and 4 to the handler, and the play/pause key toggles at once. The ACTION_DOWN of any
 * other key counts as a headset click: presses under 800 ms apart advance clickCount, and each
 * press reschedules message 2 one second later. When message 2 fires, it calls toggle, next or
 * previous for one, two or three presses. clickCount and lastPressTime are static, so every
 * instance shares the same click sequence.
 */
package com.fenvaro.musicplayer5.service;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

public class MediaButtonHandler extends MediaButtonHandlerBase {
    private long lastTime = 0L;
    private long previousTime = 0L;
    private int  intervalThreshold = 800;//间隔阈值:连续两次按键的_持续时长间隔小于阈值(ms),则可判定为双击/三击事件
    private long delayMillis = 1000;//超时，单击事件处理 ;

    private static int clickCount = 0;//按键点击的统计次数
    private static long lastPressTime = 0L;//上一次按键_按下的时刻时间戳

    private PlaybackCallback callback;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    if (clickCount == 0){
                        // 单次点击 播放/暂停状态切换
                        if (null != callback){
                            callback.togglePlayIfEnabled();
                        }
                    } else if (clickCount == 1){
                        // 双击 下一曲
                        if (null != callback){
                            callback.nextIfEnabled();
                        }
                    } else if (clickCount == 2){
                        // 三击 上一曲
                        if (null != callback){
                            callback.previousIfEnabled();
                        }
                    }
                    break;
                case 3:
                    if (null != callback){
                        callback.next();
                    }
                    break;
                case 4:
                    if (null != callback){
                        callback.previous();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    protected void handleClick(){
        // The first press after process start is compared against 0, so its interval is huge and
        // the count resets.
        previousTime = lastPressTime;
        lastTime = System.currentTimeMillis();
        lastPressTime = lastTime;
        long mInterval = lastTime - previousTime;
        int lastClicked = clickCount;
        // Example: presses at t=0, 500 and 900 ms give intervals 500 and 400, both under 800, so
        // clickCount goes 0→1→2 and each press cancels the pending message 2. At t=1900 the
        // handler sees 2 and calls previousIfEnabled. A fourth quick press wraps the count back to
        // 0. The mInterval > 0 test treats same-millisecond presses, or a clock that went
        // backwards, as a new sequence.
        if (mInterval > 0 && mInterval < intervalThreshold) {
            handler.removeMessages(2);
            if (lastClicked == 0) {
                clickCount = 1; }
            else if (lastClicked == 1) {
                clickCount = 2; }
            else if (lastClicked == 2) {
                clickCount = 0; }
        } else {
            clickCount = 0;
        }
        // The 1000 ms delay is longer than the 800 ms threshold, so the gesture is decided only
        // after a further quick press could no longer extend it.
        handler.sendEmptyMessageDelayed(2, delayMillis);
    }

    public boolean handleIntent(Intent intent) {
        String intentAction = intent.getAction();
        if (Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
            // An intent without a KeyEvent extra is reported as not handled.
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (event == null) {
                return false;
            }
            int keycode = event.getKeyCode();
            int action = event.getAction();

            // Only ACTION_DOWN is acted on and reported as handled; the matching ACTION_UP falls
            // through and returns false.
            if (action == KeyEvent.ACTION_DOWN) {
                if (keycode == KeyEvent.KEYCODE_MEDIA_NEXT) {
                    handler.sendEmptyMessage(3);
                } else if (keycode == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
                    handler.sendEmptyMessage(4);
                } else if (keycode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                    if (null != callback){
                        callback.togglePlay();
                    }
                } else {
                    handleClick();
                }
                return true;
            }
        }
        return false;
    }

    public void setCallback(PlaybackCallback callback) {
        this.callback = callback;
    }
}
