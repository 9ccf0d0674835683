/*
 * Thin wrappers over android.util.Log. All the debug variants go through log, which uses the
 * MusicPlayer tag when the tag is null or empty, while w and info always use that tag.
 */
package unnamed;

import android.util.Log;

/** The app's debug log. */
public class Logger {
    private static final String TAG = "MusicPlayer";

    public static void log(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" instead of passing null to Log.
        Log.d(tag == null || tag.isEmpty() ? TAG : tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        log(tag, msg);
    }

    public static void debug(String tag, String msg) {
        log(tag, msg);
    }

    public static void debug(String msg) {
        log(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void print(String msg) {
        log(TAG, msg);
    }
}
