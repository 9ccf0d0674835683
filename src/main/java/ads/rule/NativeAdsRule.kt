/*
 * Contract that AbsNativeAdsRule implements: loadNative takes a size, loadNativeInto takes a
 * container and a count, and it also declares attachNative, bindAd and Clearable's clear().
 */
package ads.rule

import android.content.Context
import android.view.View
import android.view.ViewGroup
import ads.callback.TimerSession
import ads.holder.AdsHolder

interface NativeAdsRule: Clearable {

    fun loadNative(context: Context, type: Int, size: Int, adUnitId: String, source: Int, callback: TimerSession?)

    fun loadNativeInto(context: Context, type: Int, group: ViewGroup, adUnitId: String, source: Int, count: Int, callback: TimerSession?)

    fun attachNative(group: ViewGroup)

    fun bindAd(holder: AdsHolder, view: View): Boolean
}
