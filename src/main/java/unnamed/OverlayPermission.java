package unnamed;

import android.content.Context;
import android.provider.Settings;

/** Whether the app may draw over other apps (the floating side player needs it). */
public class OverlayPermission {
    /**
     * Has no state, so one shared instance serves all callers.
     */
    private static final OverlayPermission INSTANCE = new OverlayPermission();

    public static OverlayPermission getInstance() {
        return INSTANCE;
    }

    public boolean isGranted(Context context) {
        // PlayerEventHandler makes this same check itself, guarded by an API-level test.
        return Settings.canDrawOverlays(context);
    }
}
