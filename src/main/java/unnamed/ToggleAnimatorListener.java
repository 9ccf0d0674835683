/*
 * After the expand or collapse animation ends, sets the more arrow's final angle from
 * GenresActivity's expanded flag.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import fenvaro.youtube.music.activity.GenresActivity;

/** Turns the more arrow once the tag area has opened or closed. */
public class ToggleAnimatorListener extends AnimatorListenerAdapter {

    private final GenresActivity activity;

    public ToggleAnimatorListener(GenresActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // expanded is read at the end, so it must already hold the new state: 180 degrees when
        // expanded, 0 when collapsed.
        activity.moreView.setRotation(activity.expanded ? 180 : 0);
    }
}
