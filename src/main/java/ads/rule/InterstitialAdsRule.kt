package ads.rule

import android.app.Activity
import android.content.Context
import ads.callback.LoadCallback
import ads.callback.TimerCallback

/**
 * 插页广告策略接口
 */
interface InterstitialAdsRule: Clearable {

    /**
     * 加载广告
     */
    fun load(context: Context, count: Int, callback: LoadCallback<Unit>?)

    /**
     * 展示广告
     */
    fun show(activity: Activity, scenario: String, callback: TimerCallback?): Boolean


    /**
     * 加载状态
     */
    fun isLoading(): Boolean

    /**
     * 是否准备就绪
     */
    fun isReady(): Boolean
}
