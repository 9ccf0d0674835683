/*
 * Copies the activity's current resource configuration, sets the default locale on the copy and
 * writes it back, so resources loaded afterwards use that locale.
 */
package unnamed;

import android.app.Activity;
import android.content.res.Configuration;

import java.util.Locale;

/** Puts the system's current language on the screen's resources. */
public class LocaleHelper {
    public static void applyLanguage(Activity activity) {
        // The copy is edited, not the live configuration object that getConfiguration returns.
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.setLocale(Locale.getDefault());
        activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());
    }
}
