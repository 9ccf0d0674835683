/*
 * String resource ids of the dialog's messages: a rejected A point, a rejected B point, an invalid
 * segment, and a cleared loop.
 */
package com.fenvaro.videoplayer;

/** Messages of the A-B repeat dialog. */
public final class PlayerStrings {
    public static final int invalidPointA = R.string.video_invalid_point_a;
    public static final int invalidPointB = R.string.video_invalid_point_b;
    public static final int invalidSegment = R.string.video_invalid_segment;
    public static final int cycleCleared = R.string.video_cycle_cleared;
}
