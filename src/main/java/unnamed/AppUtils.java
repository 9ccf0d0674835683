/*
 * Collects fixed feature switches, answered from private constants or a hard-coded true. Next to
 * them are helpers that ask ActivityManager about services and this app's tasks, build broadcast
 * action names from the package name and format durations. The switches cannot change at run time,
 * so every caller gets the same answer for the life of the process.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.List;
import java.util.Locale;

/** The app's build switches and small checks on activities and services. */
public class AppUtils {
    /**
     * The hide methods return the negation of their constant: SIDE_ADS false means side ads are
     * hidden, and PAN_BAR true means the bar is shown.
     */
    private static final boolean SIDE_ADS = false;
    private static final boolean PAN_BAR = true;
    private static final boolean ADS = true;
    private static final boolean PROMOTION = false;
    private static final boolean AD_FREE_MENU = true;
    private static final boolean PREMIUM = false;
    private static final boolean TEN_BAND_EQ = false;

    public static boolean hideSideAds() {
        return !SIDE_ADS;
    }

    public static boolean hidePanBar() {
        return !PAN_BAR;
    }

    public static boolean showAds() {
        return ADS;
    }

    public static boolean shouldShowAds() {
        return ADS;
    }

    public static boolean shouldShowPromotion() {
        return PROMOTION;
    }

    public static boolean isAdFree() {
        return AD_FREE_MENU;
    }

    public static boolean isPremium() {
        return PREMIUM;
    }

    public static boolean isReady() {
        return true;
    }

    public static boolean isTenBandEq() {
        return TEN_BAND_EQ;
    }

    public static boolean isVolumeSyncEnabled() {
        return true;
    }

    public static boolean isOffsetEnabled() {
        return true;
    }

    public static boolean canAnimate() {
        return true;
    }

    public static boolean shouldHandleSkipKeys() {
        return true;
    }

    /**
     * Rejects null, finishing and destroyed activities, so callers can test before touching views.
     */
    public static boolean isActivityValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isActivityAlive(Activity activity) {
        return isActivityValid(activity);
    }

    /**
     * A dialog also needs the activity's window to attach to.
     */
    public static boolean canShowDialog(Activity activity) {
        return isActivityValid(activity) && activity.getWindow() != null;
    }

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every entry; the match is on the full class name, so the
        // package must be included.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /** Whether one of this app's tasks holds that activity class at its bottom or top. */
    public static boolean isActivityAlive(Context context, String className) {
        // Checks each task's base activity and then falls back to isActivityRunning, so an
        // activity at either end of a task counts, but one in the middle does not.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.AppTask task : manager.getAppTasks()) {
            ActivityManager.RecentTaskInfo info = task.getTaskInfo();
            if (info.baseActivity != null && info.baseActivity.getClassName().equals(className)) {
                return true;
            }
        }
        return isActivityRunning(context, className);
    }

    /** Whether that activity class is on top of one of this app's tasks. */
    public static boolean isActivityRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.AppTask task : manager.getAppTasks()) {
            ActivityManager.RecentTaskInfo info = task.getTaskInfo();
            if (info.topActivity != null && info.topActivity.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        return app.musicplayer.ui.PermissionHelper.hasPermissions(context, permissions);
    }

    /** Sent when the video player opens. */
    public static String getPlayerOpenAction(Context context) {
        // The action is scoped by package name: package x.y gives "x.y.VIDEO_PLAYER_OPEN", so
        // sender and receiver must build it the same way.
        return context.getPackageName() + ".VIDEO_PLAYER_OPEN";
    }

    /** Sent when the video player hands its video to the background as audio. */
    public static String getBackgroundPlayAction(Context context) {
        return context.getPackageName() + ".VIDEO_BACKGROUND_PLAY";
    }

    /** Seconds as m:ss, or h:mm:ss from an hour on. */
    public static String formatDuration(Context context, long secs) {
        // Integer division splits the seconds. 3725 gives 1 hour, 62 % 60 = 2 minutes and 5
        // seconds, so "1:02:05"; 125 gives "2:05". Locale.US keeps ASCII digits whatever the
        // device language.
        long hours = secs / 3600;
        long minutes = secs / 60 % 60;
        long seconds = secs % 60;
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%d:%02d", minutes, seconds);
    }
}
