/*
 * Truncates milliseconds to whole seconds, so 1999 ms gives 1, before TimeFormatter formats them.
 */
package unnamed;

/** Milliseconds as m:ss. */
public class DurationFormatter {
    public static String format(int millis) {
        return TimeFormatter.format(millis / 1000);
    }
}
