/*
 * Listens for layout passes on the player screen and, after each one, stores in the player's
 * shared group values whether the window is wider than it is tall.
 */
package com.fenvaro.video.ui.activity;

import android.view.View;
import android.view.ViewTreeObserver;

/** Tells the covers whether the player screen is laid out wide. */
public class LayoutChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final VideoPlayActivity activity;

    public LayoutChangeListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        View decor = activity.getWindow().getDecorView();
        // Skips passes before the player state exists or before the window has a width. A square
        // window counts as not landscape.
        if (activity.playerState != null && decor.getWidth() > 0) {
            activity.playerState.getGroupValue().putBoolean("is_landscape", decor.getWidth() > decor.getHeight());
        }
    }
}
