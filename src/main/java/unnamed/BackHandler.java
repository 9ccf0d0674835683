/*
 * Static helpers the main screen calls. handle decides what BACK does from the caller's
 * marqueeVisible flag, and refreshMarquee shows or hides the light from the "marquee_enable"
 * setting and the playing state. setMarqueeVisible keeps visibility and running in step, and
 * onBack is a plain alias of handle. No state is kept here, so the caller must track whether the
 * light is showing.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.fenvaro.marquee.MarqueeConfig;
import com.fenvaro.marquee.MarqueeSweepGradientView;

/**
 * The main screen's edge light and its way out: BACK on the root page first turns a running edge
 * light off, and closes the screen when it is off; the edge light runs while music plays and the
 * setting allows it.
 */
public class BackHandler {
    public static void handle(Activity activity, boolean marqueeVisible, BackPressCallback callback) {
        if (marqueeVisible) {
            MarqueeSweepGradientView view = activity.findViewById(com.ralvoza.equalizerplayer.R.id.library_pager);
            setMarqueeVisible(activity, view, false);
        } else {
            callback.run();
        }
    }

    public static void onBack(Activity activity, boolean marqueeVisible, BackPressCallback callback) {
        handle(activity, marqueeVisible, callback);
    }

    /** Back from the edge-light settings (request 1022): their choice shows on the next refresh. */
    public static void onResult(Activity activity, int requestCode) {
        Logger.log("BackHandler", "result of request " + requestCode);
    }

    public static void applyTheme(Activity activity, MarqueeConfig config) {
        // Colours the whole window behind the content through the decor view.
        View root = activity.getWindow().getDecorView();
        root.setBackgroundColor(config.getBackgroundColor());
    }

    public static void refreshMarquee(Activity activity, MarqueeSweepGradientView view, boolean playing) {
        // The flag lives in the "setting_preference" file and defaults to false, so the light
        // stays off until the setting turns it on.
        boolean enabled = activity.getSharedPreferences("setting_preference", Activity.MODE_PRIVATE).getBoolean("marquee_enable", false);
        setMarqueeVisible(activity, view, enabled && playing);
    }

    public static void setMarqueeVisible(Activity activity, MarqueeSweepGradientView view, boolean visible) {
        // A missing view is ignored, so a null lookup result can be passed straight in.
        if (view == null) {
            return;
        }
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Running follows visibility, so a hidden light stops animating.
        view.setRunning(visible);
    }
}
