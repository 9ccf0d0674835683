/*
 * Holds video rules keyed by an integer handle and clears each of them on release.
 */
package ads.manager

import android.util.SparseArray
import ads.rule.VideoAdsRule

/** 维护 handle 与 VideoAdsRule 的基础管理器。 */
abstract class AdsManagerBase : Releasable {
    protected val videoAdsRules = SparseArray<VideoAdsRule>()

    /**
     * Rules are cleared but stay registered in the array.
     */
    override fun release() {
        for (i in 0 until videoAdsRules.size()) {
            videoAdsRules.valueAt(i).clear()
        }
    }
}
