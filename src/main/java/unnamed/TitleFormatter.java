/*
 * Capitalises only the first character and leaves the rest as given, so "rock" becomes "Rock";
 * null or empty gives an empty string.
 */
package unnamed;

import android.content.Context;

/** A preset name as the equalizer button shows it: first letter upper case. */
public class TitleFormatter {
    public static String format(Context context, String name) {
        if (name == null || name.isEmpty()) {
            return "";
        }
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }
}
