package ads.manager

import android.app.Activity
import android.content.Context
import android.util.SparseArray
import android.view.ViewGroup
import ads.callback.AppOpenLoadCallback
import ads.callback.TextTimerCallback
import ads.rule.SplashAdsRule

/**
 * App open ads manager, keeps one rule per handle.
 */
abstract class AppOpenAdsManager : AppOpenAds {

    /**
     * Keyed by source handle; a handle with no rule makes every method below a no-op or return
     * false.
     */
    protected val appOpenAdsRules = SparseArray<SplashAdsRule>()

    /**
     * Check whether ad is ready to show.
     */
    override fun isLoaded(source: Int): Boolean {
        val rule = appOpenAdsRules.get(source, null)
        return rule?.isLoaded ?: false
    }

    /**
     * Check whether ad is loading.
     */
    override fun isLoading(source: Int): Boolean {
        val rule = appOpenAdsRules.get(source, null)
        return rule?.isLoading ?: false
    }

    /**
     * Check should show ad.
     *
     * @param context Android application context.
     * @return true if enabled.
     */
    override fun canShow(context: Context, source: Int): Boolean {
        val rule = appOpenAdsRules.get(source, null)
        // A missing rule means false, so an unregistered source never shows.
        return rule?.canShow(context) ?: false
    }

    /**
     * Get ad then show ad.
     */
    override fun show(activity: Activity, source: Int, group: ViewGroup?, listener: TextTimerCallback?) {
        val rule = appOpenAdsRules.get(source, null)
        rule?.show(activity, group, listener)
    }

    override fun load(context: Context, handle: Int, type: Int, listener: AppOpenLoadCallback?) {
        val rule = appOpenAdsRules.get(handle, null)
        // With no rule for the handle the listener is never called, neither success nor failure.
        rule?.load(context, type, listener)
    }
    
    override fun release() {
        // Clears every rule but keeps the entries, so handles stay registered afterwards.
        for (i in 0 until appOpenAdsRules.size()) {
            appOpenAdsRules.valueAt(i).clear()
        }
    }
}
