/*
 * Adds and removes views as a full-screen overlay window through the system WindowManager, using
 * one set of layout parameters built in the constructor and shared by every view. addView and
 * removeView check the view's parent first, so repeated calls never add a view twice or remove a
 * detached one. Any exception from the window manager is printed and swallowed.
 */
package app.player;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

public class FloatingWindow {
	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;

	public FloatingWindow(Context context) {
		this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		this.layoutParams = new WindowManager.LayoutParams();
		// TYPE_APPLICATION_OVERLAY is the overlay type from Android O onward; older releases use
		// TYPE_SYSTEM_ALERT.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			this.layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		} else {
			this.layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		}
		this.layoutParams.format = PixelFormat.RGBA_8888;
		this.layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		this.layoutParams.gravity = Gravity.RIGHT;
		this.layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		this.layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
	}

	public int getScreenWidth() {
		// Reports 0 when no WindowManager was obtained.
		return this.windowManager != null ? this.windowManager.getDefaultDisplay().getWidth() : 0;
	}

	public void removeView(View floatView) {
		try {
			if (this.windowManager != null && floatView.getParent() != null) {
				this.windowManager.removeViewImmediate(floatView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void addView(View floatView) {
		try {
			if (this.windowManager != null && floatView.getParent() == null) {
				this.windowManager.addView(floatView, this.layoutParams);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
