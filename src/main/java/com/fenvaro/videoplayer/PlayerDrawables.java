/*
 * Drawable resource ids: the seek bar's progress, the A and B point buttons, and the repeat
 * button's on and off backgrounds.
 */
package com.fenvaro.videoplayer;

/** Art of the A-B repeat dialog. */
public final class PlayerDrawables {
    public static final int seekBarProgress = R.drawable.video_seek_progress;
    public static final int pointButtonBackground = R.drawable.video_point_button;
    public static final int cycleOnBackground = R.drawable.video_cycle_on_bg;
    public static final int cycleOffBackground = R.drawable.video_cycle_off_bg;
}
