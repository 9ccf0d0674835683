/*
 * Turns a long press into a stream of listener calls. performLongClick records the start time and
 * posts the repeater, which fires and reposts itself every interval while the view stays pressed.
 * A touch release, or the release of the centre or Enter key, stops it and, after a long press,
 * fires one last call with count -1. startTime doubles as the held flag, with zero meaning no long
 * press.
 */
package com.ralvoza.equalizerplayer.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An image button that, while held, calls its repeat listener every interval with how long it
 * has been held and how many times it has repeated; on release it is called once more with count
 * -1. A short tap is a plain click.
 */
public class RepeatingImageView extends ImageView {
    public interface RepeatListener {
        void onRepeat(android.view.View v, long duration, int repeatCount);
    }

    private RepeatListener listener;
    /**
     * Milliseconds between repeats; a change takes effect at the next repost.
     */
    private long interval = 500;
    private long startTime;
    private int repeatCount;

    private final Runnable repeater = new Runnable() {
        @Override
        public void run() {
            fire(false);
            if (isPressed()) {
                postDelayed(this, interval);
            }
        }
    };

    public RepeatingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setLongClickable(true);
    }

    public void setRepeatListener(RepeatListener listener, long interval) {
        this.listener = listener;
        this.interval = interval;
    }

    @Override
    public boolean performLongClick() {
        startTime = SystemClock.elapsedRealtime();
        repeatCount = 0;
        post(repeater);
        // super is not called, so a set OnLongClickListener never runs.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            removeCallbacks(repeater);
            if (startTime != 0) {
                fire(true);
                startTime = 0;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            removeCallbacks(repeater);
            if (startTime != 0) {
                fire(true);
                startTime = 0;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    private void fire(boolean last) {
        if (listener != null) {
            // Duration counts from the long press, not from the first touch, and counts run 0, 1,
            // 2 while held. With interval 500 and a release at 1200 ms, the calls are 0, 1, 2,
            // then -1 with 1200.
            listener.onRepeat(this, SystemClock.elapsedRealtime() - startTime, last ? -1 : repeatCount++);
        }
    }
}
