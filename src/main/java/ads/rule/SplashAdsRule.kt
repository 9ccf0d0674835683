/*
 * Splash rule contract: isLoaded, isLoading and isShowing expose state, canShow checks a context,
 * load reports to an AppOpenLoadCallback, and show accepts an optional container.
 */
package ads.rule

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import ads.callback.AppOpenLoadCallback
import ads.callback.TextTimerCallback

interface SplashAdsRule: Clearable {

    fun canShow(context: Context): Boolean
    val isLoaded: Boolean
    val isLoading: Boolean
    val isShowing: Boolean

    fun load(context: Context, type: Int, listener: AppOpenLoadCallback?)
    fun show(activity: Activity, group: ViewGroup?, callback: TextTimerCallback?)
}
