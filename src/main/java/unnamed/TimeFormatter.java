/*
 * Example: 75 gives "1:15". Minutes are not capped, so 3600 gives "60:00".
 */
package unnamed;

import java.util.Locale;

/** Seconds as m:ss. */
public class TimeFormatter {
    public static String format(int secs) {
        return String.format(Locale.US, "%d:%02d", secs / 60, secs % 60);
    }
}
