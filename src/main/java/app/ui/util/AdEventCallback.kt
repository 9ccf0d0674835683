/*
 * Ad hooks that the library screens call: attach or detach an ad in a container, get its height,
 * pass on ad events and clean up when destroyed.
 */
package app.ui.util

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.example.music.base.ui.ad.AdEvent

/** What the ad component does for the library screens, set on AdEventHub. */
interface AdEventCallback {
    fun attachAd(activity: Activity, viewGroup: ViewGroup)
    fun detachAd(activity: Activity, viewGroup: ViewGroup)
    fun getAdHeight(context: Context): Int
    fun dispatchAdEvent(activity: Activity, adEvent: AdEvent)
    fun onAdDestroy(activity: Activity)
}
