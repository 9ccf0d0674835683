/*
 * Routes native-ad attach, load, preload and bind calls by handle to the NativeAdsRule registered
 * in nativeAdsRules, which subclasses fill. Load places an ad into a given container, while
 * preload fetches one with no container, and bind later attaches a held ad to a view. Unknown
 * handles make the calls no-ops, and bind returns false.
 */
package ads.manager

import android.content.Context
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import ads.callback.TimerSession
import ads.holder.AdsHolder
import ads.rule.NativeAdsRule

/**
 * Native Ads manager.
 */
abstract class NativeAdsManager : NativeAds {
    protected val nativeAdsRules = SparseArray<NativeAdsRule>()
    
    /**
     * Attach native ad to group.
     *
     * @param handle    Handle.
     * @param viewGroup Group.
     */
    override fun attach(handle: Int, viewGroup: ViewGroup) {
        val rule = nativeAdsRules.get(handle, null)
        rule?.attachNative(viewGroup)
    }
    
    /**
     * Load native ad into group.
     */
    override fun load(context: Context,
                      handle: Int,
                      type: Int,
                      viewGroup: ViewGroup,
                      scenario: String,
                      pad: Int,
                      lay: Int,
                      listener: TimerSession?) {
        val rule = nativeAdsRules.get(handle, null)
        // lay is passed before pad here, the reverse of this method's own parameter order.
        rule?.loadNativeInto(context, type, viewGroup, scenario, lay, pad, listener)
    }
    
    override fun preload(context: Context, handle: Int, type: Int, lay: Int, scenario: String, pad: Int, listener: TimerSession?) {
        val rule = nativeAdsRules.get(handle, null)
        // Preload has no container, so the rule gets only type, layout, scenario, padding and
        // listener.
        rule?.loadNative(context, type, lay, scenario, pad, listener)
    }
    
    override fun bind(handle: Int, adsHolder: AdsHolder, nativeAdView: View): Boolean {
        val rule = nativeAdsRules.get(handle, null)
        // False when no rule exists for the handle or when the rule reports a failed bind.
        return rule?.bindAd(adsHolder, nativeAdView) ?: false
    }
    
    override fun release() {
        for (i in 0 until nativeAdsRules.size()) {
            // Clearing leaves every rule registered under its handle.
            nativeAdsRules.valueAt(i).clear()
        }
    }
}
