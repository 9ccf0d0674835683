/*
 * Update handler for the slide animation, which must animate Float values or the cast fails. Each
 * frame moves the panel, fades its background and stores the offset in translationX.
 */
package unnamed;

import android.animation.ValueAnimator;

import com.ralvoza.equalizerplayer.slide.FloatingMusicPlayView;

/** Moves the floating panel to each value of the slide animation and fades it as it goes right. */
public class SlideUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final FloatingMusicPlayView view;

    public SlideUpdateListener(FloatingMusicPlayView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float x = (Float) animation.getAnimatedValue();
        view.setFloatingTranslation(x);
        int width = view.controller.getScreenWidth();
        // Alpha falls linearly with the offset: on a 1080-pixel screen, x = 270 gives 0.75 and x
        // of 1080 or more gives 0. A width of 0 or less keeps alpha at 1 instead of dividing by
        // zero.
        view.backgroundLayout.setAlpha(width > 0 ? Math.max(0F, 1F - x / width) : 1F);
        view.translationX = x;
    }
}
