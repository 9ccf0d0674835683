/*
 * Static window helpers for the player screens that keep no state and act only on the window they
 * are given. applyTheme sets window flags on an activity, and applyWindowStyle puts a dialog's
 * window into sticky immersive mode. setThemeColor colours both bars and switches the status bar
 * icon shade. The two size getters read pixel sizes from the context's display metrics.
 */
package media.kit.player.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** Keeps the player's windows full screen, colours the library's system bars, and tells the screen's size. */
public final class ThemeHelper {

    /** A dialog over the player hides the system bars as the player does. */
    public static void applyWindowStyle(Window window) {
        // With IMMERSIVE_STICKY a swipe shows the bars briefly, and they hide again by themselves;
        // LAYOUT_STABLE keeps the content from shifting when they do.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /** The player's screen stays on and full screen. */
    public static void applyTheme(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** Colours the status and navigation bars; a light status bar gets dark icons. */
    public static void setThemeColor(Activity activity, boolean lightStatusBar, int statusBarColor, int navigationBarColor) {
        Window window = activity.getWindow();
        window.setStatusBarColor(statusBarColor);
        window.setNavigationBarColor(navigationBarColor);
        View decor = window.getDecorView();
        // Only the light-status-bar bit is cleared here, and every other visibility bit already
        // set, such as the immersive flags, is kept as it was.
        int flags = decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(lightStatusBar ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags);
    }

    public static int getScreenHeight(Context context) {
        // Height in pixels, taken from the display metrics of the context's resources.
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
