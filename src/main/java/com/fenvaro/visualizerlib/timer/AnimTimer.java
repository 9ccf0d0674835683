/*
 * Schedules itself on a Handler bound to the main looper. start posts the first tick one interval
 * later, and each tick reposts itself before calling the listener, unless the timer is one-shot.
 */
package com.fenvaro.visualizerlib.timer;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls its listener on the main thread every interval until stopped, or once when one-shot.
 */
public class AnimTimer implements Runnable {

    public interface FrameListener {
        void onTick(AnimTimer timer, Object context);
    }

    private final FrameListener listener;
    private final String name;
    private final boolean oneShot;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;
    private int interval;

    /**
     * mainThread and compensate are kept for the callers: ticks always run on the main thread.
     */
    public AnimTimer(FrameListener listener, String name, boolean oneShot, boolean mainThread, boolean compensate) {
        this.listener = listener;
        this.name = name;
        this.oneShot = oneShot;
    }

    public void start(int intervalMs) {
        interval = intervalMs;
        // A second start while running only changes the interval, which takes effect at the next
        // repost.
        if (!running) {
            running = true;
            handler.postDelayed(this, intervalMs);
        }
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(this);
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        if (!running) {
            return;
        }
        if (oneShot) {
            running = false;
        } else {
            // Reposting before onTick lets the listener call stop inside the tick and cancel the
            // new post. A one-shot timer clears running first, so its listener may start it again.
            handler.postDelayed(this, interval);
        }
        // The context argument is always null.
        listener.onTick(this, null);
    }

    @Override
    public String toString() {
        return name;
    }
}
