/*
 * Color resource ids, one for each state of the A-B repeat button.
 */
package com.fenvaro.videoplayer;

/** Tints of the A-B repeat button, on and off. */
public final class PlayerColors {
    public static final int cycleOnTint = R.color.video_cycle_on;
    public static final int cycleOffTint = R.color.video_cycle_off;
}
