/*
 * Static helpers for the cutter: a tablet check, the screen width, setting a Uri as the default
 * ringtone, notification or alarm sound, and a file-name check.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.RingtoneManager;
import android.net.Uri;

public class RingtoneUtils {
    public static boolean isTablet() {
        // Size buckets are ordered small < normal < large < xlarge, so large and xlarge count as
        // tablets. The system resources describe the device, not this app's context.
        int size = Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void setRingtone(Context context, Uri uri) {
        // These setters write the system's default sound settings, which needs the app to hold
        // write-settings access.
        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, uri);
    }

    public static void setNotification(Context context, Uri uri) {
        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, uri);
    }

    public static void setAlarm(Context context, Uri uri) {
        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, uri);
    }

    /**
     * A file name may not hold a path separator or any of the characters * ? " < > | :
     */
    public static boolean isValidFileName(String name) {
        // Null, empty and blank names fail. For example, "a/b" and "x:y" fail while "song 1"
        // passes.
        return name != null && !name.trim().isEmpty() && !name.matches(".*[\\\\/:*?\"<>|].*");
    }
}
