package ads.manager

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import ads.callback.AppOpenLoadCallback
import ads.callback.TextTimerCallback

/**
 * Facade for application open ads.
 */
interface AppOpenAds : Releasable {
    /**
     * Check whether ad is ready to show.
     */
    fun isLoaded(source: Int): Boolean

    /**
     * Check whether ad is loading.
     */
    fun isLoading(source: Int): Boolean

    /**
     * Check should show ad.
     *
     * @param context Android application context.
     * @return true if enabled.
     */
    fun canShow(context: Context, source: Int): Boolean

    /**
     * Load application open ad.
     * 
     * @param context   the context
     * @param handle    the handle
     * @param type      the ad type
     * @param listener  the listener
     */
    fun load(context: Context, handle: Int, type: Int, listener: AppOpenLoadCallback?)

    /**
     * Show application open ad.
     * 
     * @param activity  the activity
     * @param handle    the handle
     * @param group     the container view group
     * @param listener  the listener
     */
    fun show(activity: Activity, handle: Int, group: ViewGroup?, listener: TextTimerCallback?)
}
