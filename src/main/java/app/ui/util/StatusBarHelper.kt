/*
 * Tracks soft-keyboard requests and adjusts the window's status bar flags for a screen. The
 * keyboard methods record the requested state in a shared flag before delegating to KeyboardUtils.
 * makeStatusBarTransparent sets the translucent-status flag that setup clears, so whichever runs
 * last decides the window's look.
 */
package app.ui.util

import android.annotation.TargetApi
import android.app.Activity
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import app.ui.utils.KeyboardUtils

object StatusBarHelper {
    @JvmField
    var statusBarHeight = 0

    /** Whether the last call asked for the keyboard to be shown. */
    private var keyboardShowing = false

    fun isKeyboardShowing() = keyboardShowing

    fun showKeyboard(activity: Activity, view: View) {
        keyboardShowing = true
        // A view that is not an EditText is passed on as null, yet the flag is still set.
        KeyboardUtils.showKeyboard(view as? EditText)
    }

    fun hideKeyboard(activity: Activity, view: View) {
        keyboardShowing = false
        KeyboardUtils.hideKeyboard(view as? EditText)
    }

    /** The window draws the bar colours it is given, over no translucent status bar. */
    fun setup(window: Window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    }

    @JvmStatic
    fun makeStatusBarTransparent(activity: Activity) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setWindowTranslucent(activity, true)
            val builder = StatusBarBuilder(activity)
            builder.setTransparent(true)
            builder.setStatusBarColor(android.R.color.transparent)
            statusBarHeight = builder.build().getStatusBarHeight(false)
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private fun setWindowTranslucent(activity: Activity, on: Boolean) {
        val win = activity.window
        val winParams = win.attributes
        val bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        // Sets or clears only the translucent-status bit and keeps every other window flag as it
        // was.
        if (on) {
            winParams.flags = winParams.flags or bits
        } else {
            winParams.flags = winParams.flags and bits.inv()
        }
        // A failure to apply the attributes is printed and ignored, so the flag change is lost.
        try {
            win.attributes = winParams
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
