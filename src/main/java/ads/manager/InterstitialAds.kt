/*
 * Declares interstitial operations keyed by an integer handle.
 */
package ads.manager

import android.app.Activity
import android.content.Context
import ads.callback.LoadCallback
import ads.callback.TimerCallback

/**
 * Facade for interstitial ads.
 */
interface InterstitialAds : Releasable {

    fun isLoading(handle: Int): Boolean
    
    fun isLoaded(handle: Int): Boolean

    fun load(context: Context, handle: Int, type: Int, listener: LoadCallback<Unit>?)

    /**
     * InterstitialAdsManager returns false from show when no rule is registered for the handle.
     */
    fun show(activity: Activity, handle: Int, scenario: String, listener: TimerCallback?): Boolean
}
