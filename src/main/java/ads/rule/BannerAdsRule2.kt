/*
 * Declares banner loading and attaching for a container view; clear() is inherited from Clearable.
 */
package ads.rule

import android.content.Context
import android.view.ViewGroup
import ads.callback.TimerController

interface BannerAdsRule2: Clearable {

    fun loadBanner(context: Context, type: Int, group: ViewGroup, adUnitId: String, size: Int, count: Int, source: Int, callback: TimerController?)
    fun attachBanner(group: ViewGroup)
}
