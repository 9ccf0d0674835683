/*
 * Returns one fixed action string for any context, so every sender and receiver of the scan update
 * uses the same name.
 */
package lib.music.scan.action;

import android.content.Context;

/**
 * The broadcast the scan filter sends when the songs the library shows have changed.
 */
public class ActionUtils {
    public static String getScanAction(Context context) {
        return "scan_filter_update_music";
    }
}
