/*
 * Service base class that runs delayed work on the main thread. onCreate creates a Handler on the
 * main looper, and postDelayed removes any pending copy of a runnable before scheduling it again,
 * so repeated calls collapse into one run. onDestroy removes every pending callback and message.
 * Before onCreate the handler is null and posting requests are ignored.
 */
package app.ui.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class DelayedTaskBase extends app.music.common.service.BaseService {

    /**
     * Holds its owner only through a WeakReference, so queued messages do not keep the service
     * reachable.
     */
    private static class WeakMainHandler extends Handler {
        private WeakReference activityRef;

        public WeakMainHandler(DelayedTaskBase baseActivity) {
            // Bound to the main looper, so posted runnables run on the main thread whatever thread
            // posts them.
            super(Looper.getMainLooper());
            this.activityRef = new WeakReference(baseActivity);
        }

        @Override // android.os.Handler
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (((DelayedTaskBase) this.activityRef.get()) != null) {
            }
        }
    }

    protected WeakMainHandler handler;

    protected void postWithDefaultDelay(Runnable runnable) {
        // Uses a fixed 300 ms delay.
        postDelayed(runnable, 300);
    }

    protected void postDelayed(Runnable runnable, long delayMillis) {
        WeakMainHandler weakMainHandler = this.handler;
        if (weakMainHandler == null) {
            return;
        }
        // Removing the same runnable first debounces calls: posting at 0 ms and again at 100 ms
        // with the default delay gives a single run at 400 ms.
        weakMainHandler.removeCallbacks(runnable);
        this.handler.postDelayed(runnable, delayMillis);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.handler = new WeakMainHandler(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WeakMainHandler weakMainHandler = this.handler;
        if (weakMainHandler != null) {
            // A null token removes all pending callbacks and messages, so nothing runs after the
            // service is destroyed.
            weakMainHandler.removeCallbacksAndMessages(null);
        }
    }
}
