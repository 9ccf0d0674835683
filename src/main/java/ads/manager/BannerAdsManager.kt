/*
 * Routes banner attach and load calls by integer handle to the BannerAdsRule2 registered for it,
 * and that rule does the actual work. Subclasses must fill bannerAdsRules. A handle with no rule
 * makes attach and load silent no-ops. Release clears each rule but keeps it in the array.
 */
package ads.manager

import android.content.Context
import android.util.SparseArray
import android.view.ViewGroup
import ads.callback.TimerController
import ads.rule.BannerAdsRule2

/**
 * Banner Ads manager.
 */
abstract class BannerAdsManager : BannerAds {
    protected val bannerAdsRules = SparseArray<BannerAdsRule2>()
    
    /**
     * Attach banner ad to group.
     *
     * @param handle    Handle.
     * @param viewGroup Group.
     */
    override fun attach(handle: Int, viewGroup: ViewGroup) {
        // get with a null default yields null for an unknown handle, so the call below is skipped.
        val rule = bannerAdsRules.get(handle, null)
        rule?.attachBanner(viewGroup)
    }
    
    /**
     * Load banner ad into group.
     */
    override fun load(context: Context,
                      handle: Int,
                      type: Int,
                      viewGroup: ViewGroup,
                      scenario: String,
                      bgColor: Int,
                      logo: Int,
                      pad: Int,
                      listener: TimerController?) {
        val rule = bannerAdsRules.get(handle, null)
        rule?.loadBanner(context, type, viewGroup, scenario, bgColor, logo, pad, listener)
    }
    
    /**
     * Rules remain registered after release, so later calls still reach them.
     */
    override fun release() {
        for (i in 0 until bannerAdsRules.size()) {
            bannerAdsRules.valueAt(i).clear()
        }
    }
}
