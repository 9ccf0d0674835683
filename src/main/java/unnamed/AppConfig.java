/*
 * Holds two process-wide values that other code reads directly. density starts from the system
 * display metrics and is replaced with the app's own by init, while saveDirectory stays null until
 * init runs.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;

/**
 * Screen density and the folder where cut ringtones are saved before Android Q.
 */
public class AppConfig {
    public static float density = Resources.getSystem().getDisplayMetrics().density;
    public static String saveDirectory;

    public static void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        saveDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES).getAbsolutePath();
    }
}
