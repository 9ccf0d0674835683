/*
 * Collects a transparency flag and a colour resource, then applies the colour to the activity
 * window in build(). The setters return the builder so calls can chain, and they must be called
 * before build() to take effect.
 */
package app.ui.util

import android.app.Activity
import android.view.WindowManager

/** Colours the status bar of an activity and reports its height. */
class StatusBarBuilder(private val activity: Activity) {
    private var transparent = false
    private var colorRes = android.R.color.transparent

    fun setTransparent(transparent: Boolean) = apply { this.transparent = transparent }

    fun setStatusBarColor(colorRes: Int) = apply { this.colorRes = colorRes }

    fun build(): StatusBarBuilder {
        val window = activity.window
        // The window must draw its system bar backgrounds, or the status bar colour set on the
        // next line is not shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = activity.resources.getColor(colorRes, activity.theme)
        return this
    }

    /** The status bar height in pixels, 0 when not transparent unless forced. */
    fun getStatusBarHeight(force: Boolean): Int {
        if (!transparent && !force) return 0
        // The height is looked up from the platform's own dimension by name; getIdentifier returns
        // 0 when the name is absent, which yields a height of 0.
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
    }
}
