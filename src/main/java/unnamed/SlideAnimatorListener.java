/*
 * End handler for the floating player's slide animation. It acts only when built with closing set
 * to true; the end of any other slide is ignored.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.ralvoza.equalizerplayer.slide.FloatingMusicPlayView;

/** At the end of a slide that closes the panel, the floating player leaves the screen. */
public class SlideAnimatorListener extends AnimatorListenerAdapter {
    private final FloatingMusicPlayView view;
    private final boolean closing;
    private final View target;

    public SlideAnimatorListener(FloatingMusicPlayView view, boolean closing, View target) {
        this.view = view;
        this.closing = closing;
        this.target = target;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (closing) {
            // Callbacks are unregistered first. Then the translation goes back to 0 and both
            // alphas back to 1, so the views do not keep the offset and fade the slide left
            // behind.
            view.unregisterCallbacks();
            view.setFloatingTranslation(0F);
            view.backgroundLayout.setAlpha(1F);
            target.setAlpha(1F);
        }
    }
}
