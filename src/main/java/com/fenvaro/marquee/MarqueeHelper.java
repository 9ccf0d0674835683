package com.fenvaro.marquee;

import android.app.Activity;
import android.view.View;

/**
 * Shows the edge light while it is switched on, running it while music plays.
 */
public class MarqueeHelper {
    private static MarqueeSweepGradientView lastView;

    public static void onPlayStateChanged(Activity activity, MarqueeSweepGradientView view, boolean playing) {
        refresh(activity, view, playing);
    }

    public static void refresh(Activity activity, MarqueeSweepGradientView view, boolean playing) {
        if (view == null) return;
        lastView = view;
        boolean enabled = MarqueeLibrary.isEnabled();
        view.setVisibility(enabled ? View.VISIBLE : View.GONE);
        view.setRunning(enabled && playing);
    }

    public static void updateCircleView(Activity activity, MarqueeSmallCircleView view) {
        if (view != null) view.setLightOn(MarqueeLibrary.isEnabled());
    }

    public static void release() {
        if (lastView != null) lastView.setRunning(false);
        lastView = null;
    }
}
