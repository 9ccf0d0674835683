/*
 * Forwards ad requests from screens to one callback that an ad component registers, so callers
 * never depend on that component directly. Every call does nothing until setCallback runs, and a
 * later setCallback replaces the earlier one.
 */
package app.ui.util

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import com.example.music.base.ui.AdResources
import com.example.music.base.ui.ad.AdEvent

/**
 * 广告事件分发Hub (由广告组件设置回调到当前类，后续调用该类进行广告的处理)
 */
object AdEventHub {
    private var callback: AdEventCallback? = null

    @JvmStatic
    fun setCallback(scanFilterEvent: AdEventCallback) {
        callback = scanFilterEvent
    }

    fun attachAd(activity: Activity, viewGroup: ViewGroup) {
        callback?.attachAd(activity, viewGroup)
    }

    fun detachAd(activity: Activity, viewGroup: ViewGroup) {
        callback?.detachAd(activity, viewGroup)
    }

    fun getAdHeight(context: Context): Int{
        val current = callback
        if (current != null) {
            return current.getAdHeight(context)
        } else {
            //未设置回调时使用默认颜色
            return ResourcesCompat.getColor(context.resources, AdResources.defaultColor, null)
        }
    }

    fun dispatchAdEvent(activity: Activity, adEvent: AdEvent) {
        // With no callback set, or a null result from it, the event is finished at once so the
        // caller is not left waiting.
        callback?.dispatchAdEvent(activity, adEvent)?:adEvent.onFinish()
    }

    fun onAdDestroy(activity: Activity) {
        callback?.onAdDestroy(activity)
    }
}
