/*
 * Implements InterstitialAds by looking up the InterstitialAdsRule for a handle and delegating to
 * it. Subclasses populate interstitialAdsRules. For an unknown handle, isLoading, isLoaded and
 * show return false and load does nothing.
 */
package ads.manager

import android.app.Activity
import android.content.Context
import android.util.SparseArray
import ads.callback.LoadCallback
import ads.callback.TimerCallback
import ads.rule.InterstitialAdsRule

abstract class InterstitialAdsManager : InterstitialAds {
    protected val interstitialAdsRules = SparseArray<InterstitialAdsRule>()
    
    override fun isLoading(handle: Int): Boolean {
        val rule = interstitialAdsRules.get(handle, null)
        return rule?.isLoading() ?: false
    }
    
    override fun isLoaded(handle: Int): Boolean {
        val rule = interstitialAdsRules.get(handle, null)
        // The rule's isReady answers isLoaded, so readiness is decided by the rule.
        return rule?.isReady() ?: false
    }
    
    override fun load(context: Context, handle: Int, type: Int, listener: LoadCallback<Unit>?) {
        val rule = interstitialAdsRules.get(handle, null)
        rule?.load(context, type, listener)
    }
    
    /**
     * Show interstitial.
     *
     * @param activity  Android activity context.
     * @param listener  Callback listener.
     */
    override fun show(activity: Activity, handle: Int, scenario: String, listener: TimerCallback?): Boolean {
        val rule = interstitialAdsRules.get(handle, null)
        // A missing rule and a rule that declines to show both give false.
        return rule?.show(activity, scenario, listener) ?: false
    }
    
    /**
     * This only clears the rules; the array keeps its entries, so the same handles keep working
     * afterwards.
     */
    override fun release() {
        for (i in 0 until interstitialAdsRules.size()) {
            interstitialAdsRules.valueAt(i).clear()
        }
    }
}
