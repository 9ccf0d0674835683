/*
 * Switches an activity's status bar between translucent with a transparent tint and opaque with a
 * black tint, using SystemBarTintManager. On versions below KitKat both public methods do nothing.
 * Each call on KitKat or later stores the bar's top inset in statusBarHeight, and
 * setTranslucentStatus toggles the window's translucent-status flag.
 */
package net.fenvaro.android.xmlparser;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.readystatesoftware.systembartint.SystemBarTintManager;

@SuppressLint("NewApi")
public class SystemUtil {
    public static int SCREEN_WIDTH = 0;
    public static int SCREEN_HEIGHT = 0;
    public static float SCREEN_DENSITY = 0.0f;
	/**
	 * Stays 0 until one of the two methods runs on KitKat or later.
	 */
	public static int statusBarHeight;

    public static void initSystemBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(activity, true);
            SystemBarTintManager tintManager = new SystemBarTintManager(activity);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(android.R.color.transparent);
			SystemBarTintManager.SystemBarConfig config = tintManager.getConfig();
			statusBarHeight = config.getPixelInsetTop(false);
        }

    }

	public static void RedoSystemBar(Activity activity){
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			setTranslucentStatus(activity, false);
			SystemBarTintManager tintManager = new SystemBarTintManager(activity);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(android.R.color.black);
			SystemBarTintManager.SystemBarConfig config = tintManager.getConfig();
			statusBarHeight = config.getPixelInsetTop(false);
		}
	}


    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void setTranslucentStatus(Activity activity, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // The flag is set or cleared on a copy of the window attributes, and setAttributes writes
        // the copy back so the change takes effect.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

}
