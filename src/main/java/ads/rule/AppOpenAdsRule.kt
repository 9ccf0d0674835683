package ads.rule

import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.util.Log
import ads.callback.LoadCallback
import ads.callback.TimerHost

/**
 * 抽象的应用开屏广告规则类。
 * 依次尝试高质量、普通质量、低质量广告位，前一级为空或加载失败时加载下一级。
 */
abstract class AppOpenAdsRule : SplashAdsRule {
    
    protected open val tag: String = AppOpenAdsRule::class.java.simpleName
    
    protected fun setLoadingState(loading: Boolean) {
        // Lets subclasses reset the guard once a request succeeds; the failure paths here already
        // reset it.
        this.loading = loading
    }
    private var loading = false
    protected var loaded = false
    
    
    // Requests an ad for the given unit id; onError is called with the failure message.
    protected abstract fun requestAd(
        context: Context,
        unitId: String,
        listener: LoadCallback<Unit>?,
        onError: (String) -> Unit
    )
    
    /**
     * Get the ads key from the application.
     * @param source 广告来源。
     * @param type 广告类型。
     * @return 广告 key，应用未提供时为空字符串。
     */
    open fun getAdsKey(application: Application, source: Int, type: Int): String =
        if (application is TimerHost) application.getAdsKey(source, type) else ""
    
    //region override from SplashAdsRule
    override val isLoaded: Boolean get() = loaded
    override val isLoading: Boolean get() = loading
    /**
     * Subclasses that hold ads override this to free them.
     */
    override fun clear() {
        /* no-op by default */
    }
    //endregion
    
    //region load
    protected fun loadHighQuality(context: Context, type: Int, listener: LoadCallback<Unit>?) {
        // Drops a second request while one is in flight; the listener of the dropped call is never
        // notified.
        if (loading) {
            return
        }
        // Set only here; the low tier resets it on its final failure, so the whole high, common,
        // low chain counts as one request.
        loading = true
        val unitId = getHighAdUnitId(context, type)
        if (TextUtils.isEmpty(unitId)) {
            if (isDebug(context)) {
                Log.i(tag, "High quality AdUnitId is empty")
            }
            // A high unit id that is empty skips straight to the common tier without a request.
            loadCommonQuality(context, type, listener)
        } else {
            requestAd(context, unitId, listener) { error ->
                if (isDebug(context)) {
                    Log.i(tag, "Load high quality failed")
                    Log.i(tag, error)
                }
                loadCommonQuality(context, type, listener)
            }
        }
    }
    
    /**
     * Last tier: every failure ends here, with a single onFailure call and the guard released.
     */
    protected fun loadLowQuality(context: Context, type: Int, listener: LoadCallback<Unit>?) {
        val unitId = getLowAdUnitId(context, type)
        if (TextUtils.isEmpty(unitId)) {
            if (isDebug(context)) {
                Log.i(tag, "Low quality AdUnitId is empty")
            }
            // Must be reset before onFailure so a listener that retries is not dropped by the
            // guard.
            setLoadingState(false)
            listener?.onFailure("AdUnitId is empty")
        } else {
            requestAd(context, unitId, listener) { error ->
                if (isDebug(context)) {
                    Log.i(tag, "Load low quality failed")
                    Log.i(tag, error)
                }
                setLoadingState(false)
                listener?.onFailure(error)
            }
        }
    }
    
    /**
     * Unlike the high tier this does not check or set the guard, so calling it directly bypasses
     * it.
     */
    protected fun loadCommonQuality(context: Context, type: Int, listener: LoadCallback<Unit>?) {
        val unitId = getCommonAdUnitId(context, type)
        if (TextUtils.isEmpty(unitId)) {
            if (isDebug(context)) {
                Log.i(tag, "Common quality AdUnitId is empty")
            }
            loadLowQuality(context, type, listener)
        } else {
            requestAd(context, unitId, listener) { error ->
                if (isDebug(context)) {
                    Log.i(tag, "Load common quality failed")
                    Log.i(tag, error)
                }
                loadLowQuality(context, type, listener)
            }
        }
    }
    
    protected abstract fun getHighAdUnitId(context: Context, type: Int): String
    protected abstract fun getCommonAdUnitId(context: Context, type: Int): String
    protected abstract fun getLowAdUnitId(context: Context, type: Int): String
    //endregion
    
    /**
     * Check whether ad is enabled or not.
     *
     * @param application Application context.
     * @return true if enabled.
     */
    open fun isEnabled(application: Application): Boolean =
        if (application is TimerHost) application.isAdsLoadable else true
    
    //region debug
    /**
     * check whether the app is in debug mode.
     *
     * @param application Application context.
     * @return true if is debug.
     */
    open fun isDebug(application: Application): Boolean =
        if (application is TimerHost) application.levelLogEnabled else false
    
    protected fun isDebug(context: Context): Boolean {
        val app = context.applicationContext
        // Application contexts that don't implement TimerHost also get false from
        // isDebug(Application).
        return if (app is Application) {
            isDebug(app) // Call the version that takes Application
        } else {
            false // Default behavior if context is not an Application instance
        }
    }
    //endregion
}
