/*
 * A singleton working on the main looper: each fade posts eleven volume steps, 50 ms apart, from 0
 * to 500 ms, and the final step also reports completion. Both kinds of fade go through fade, which
 * first cancels every pending step. So starting a fade, or calling release, stops the running
 * fade, and that fade's listener never gets onFadeComplete.
 */
package lib.music.core.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Ramps the player volume up (fade in) or down (fade out) in small steps over half a second; a new
 * fade replaces the running one.
 */
public class FadeController {
    private static final int STEPS = 10;
    private static final long STEP_MILLIS = 50;
    private static FadeController instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface FadeListener {
        void onFadeComplete();

        void onVolumeChange(float volume);
    }

    public static synchronized FadeController getInstance() {
        if (instance == null) instance = new FadeController();
        return instance;
    }

    public void fadeIn(FadeListener listener) {
        fade(listener, true);
    }

    public void fadeOut(FadeListener listener) {
        fade(listener, false);
    }

    private void fade(FadeListener listener, boolean in) {
        release();
        // Steps run from 0 to 10 inclusive; step 4 fires at 200 ms with fraction 0.4, so a fade in
        // sets the volume to 0.4 and a fade out to 0.6.
        for (int step = 0; step <= STEPS; step++) {
            float fraction = step / (float) STEPS;
            boolean last = step == STEPS;
            handler.postDelayed(() -> {
                listener.onVolumeChange(in ? fraction : 1f - fraction);
                // Completion comes in the same callback, right after the last volume change (1 for
                // a fade in, 0 for a fade out).
                if (last) listener.onFadeComplete();
            }, step * STEP_MILLIS);
        }
    }

    public void release() {
        // A null token removes every callback and message on this handler, which means all pending
        // steps of any fade.
        handler.removeCallbacksAndMessages(null);
    }
}
