/*
 * Only the Builder can create a config, and it keeps the application context rather than the
 * context it was given.
 */
package unnamed;

import android.content.Context;

/** The settings the app hands to {@link AdSdk} at start. */
public class AdConfig {
    public final Context context;

    private AdConfig(Context context) {
        this.context = context;
    }

    /** Banners show unless the user removed the ads. */
    public static boolean isBannerEnabled(Context context) {
        return !SettingsUtil.isAdRemoved(context);
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            // Taking the application context here keeps a long-lived config from holding an
            // activity.
            this.context = context.getApplicationContext();
        }

        public AdConfig build() {
            return new AdConfig(context);
        }
    }
}
