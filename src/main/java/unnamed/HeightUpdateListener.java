/*
 * Animator callback that writes each animated height into the genre screen's expandable area, so
 * the area grows or shrinks frame by frame.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

import fenvaro.youtube.music.activity.GenresActivity;

/** Gives the tag area each animated height. */
public class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    private final GenresActivity activity;
    private final ViewGroup.LayoutParams layoutParams;

    public HeightUpdateListener(GenresActivity activity, ViewGroup.LayoutParams layoutParams) {
        this.activity = activity;
        this.layoutParams = layoutParams;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Integer values, for example from ValueAnimator.ofInt, because
        // the animated value is cast to Integer.
        layoutParams.height = (Integer) animation.getAnimatedValue();
        // Setting the params again makes the view lay itself out at the new height. Changing the
        // height field alone would not request a new layout.
        activity.expandLayout.setLayoutParams(layoutParams);
    }
}
