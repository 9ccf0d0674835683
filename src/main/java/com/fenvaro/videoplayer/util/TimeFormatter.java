/*
 * getTimePattern picks a pattern from a total length, and formatTime fills it with hours, minutes
 * and seconds as positional arguments. The minutes pattern skips the hours argument: 3725000 ms is
 * 01:02:05 with hours but 02:05 without. Negative times show as zero.
 */
package com.fenvaro.videoplayer.util;

import java.util.Locale;

/** Play times as mm:ss, or HH:mm:ss when the length they belong to reaches an hour. */
public final class TimeFormatter {
    public static final String PATTERN_MINUTES = "%2$02d:%3$02d";
    public static final String PATTERN_HOURS = "%1$02d:%2$02d:%3$02d";

    public static String getTimePattern(long durationMs) {
        return durationMs >= 3600000 ? PATTERN_HOURS : PATTERN_MINUTES;
    }

    public static String formatTime(long timeMs, String pattern) {
        long seconds = Math.max(0, timeMs) / 1000;
        return String.format(Locale.US, pattern, seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
