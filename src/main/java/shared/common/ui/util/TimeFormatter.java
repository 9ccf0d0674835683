package shared.common.ui.util;

import java.util.Locale;

/**
 * Formats play times as m:ss (h:mm:ss from an hour on) and file sizes in MB.
 */
public class TimeFormatter {

    public static String format(long millis) {
        // Negative input counts as 0, and Locale.ENGLISH keeps the digits ASCII.
        long seconds = Math.max(millis, 0) / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.ENGLISH, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        // Example: 65,000 ms gives "01:05", and 3,725,000 ms is 3725 s, which takes the hour
        // branch and gives "1:02:05".
        return String.format(Locale.ENGLISH, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String formatSize(long bytes) {
        // Example: 1,572,864 bytes is 1.5 after two divisions by 1024 and prints as "1.50MB".
        return String.format(Locale.ENGLISH, "%.2fMB", bytes / 1024f / 1024f);
    }
}
