package unnamed;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics events the 4x4 widgets report when added; no analytics service is
 * built, so the event only goes to the log.
 */
public class FreeWidgetLog {

    public static void logGridWidgetAdded(Context context) {
        Log.d("FreeWidgetLog", "grid widget added");
    }

    public static void logListWidgetAdded(Context context) {
        Log.d("FreeWidgetLog", "list widget added");
    }
}
