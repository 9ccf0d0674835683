package app.ui.util

import android.annotation.TargetApi
import android.app.Activity
import android.os.Build
import android.view.WindowManager

object StatusBarHelper {
    @JvmField
    var statusBarHeight = 0

    @JvmStatic
    fun makeStatusBarTransparent(activity: Activity) {
        // Translucent status flags exist only from API 19, so older devices keep their normal
        // status bar and statusBarHeight stays 0.
        if(Build.VERSION.SDK_INT >= 19) {
            setWindowTranslucent(activity, true)
            val builder = StatusBarBuilder(activity)
            builder.setTransparent(true)
            builder.setStatusBarColor(android.R.color.transparent)
            // The height is kept in a shared static field so layouts can pad content below the
            // now-overlapping status bar.
            statusBarHeight = builder.build().getStatusBarHeight(false)
        }
    }

    @TargetApi(19)
    private fun setWindowTranslucent(activity: Activity, on: Boolean) {
        val win = activity.window
        val winParams = win.attributes
        val bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        if (on) {
            winParams.flags = winParams.flags or bits
        } else {
            winParams.flags = winParams.flags and bits.inv()
        }
        try {
            // Errors from applying the window attributes are printed and ignored, so the builder
            // steps below still run.
            win.attributes = winParams
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
