/*
 * Implements a three-tier interstitial load fallback: loadHighQualityAd marks the rule as loading,
 * then tries the high, common and low ad unit ids in turn. It moves to the next tier whenever a
 * getter returns an empty id or loadAd reports an error through its onError lambda. Subclasses
 * supply the three id getters and loadAd, while this class owns the loading flag and the
 * debug-only logging. Only the low tier ends the chain: it clears the flag and passes the failure
 * to the callback, so the chain itself reports at most one failure.
 */
package ads.rule

import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.util.Log
import ads.callback.LoadCallback
import ads.callback.TimerHost

abstract class AbsInterstitialAdsRule : InterstitialAdsRule {

    /**
     * Set true when a high-quality load starts and set false here only when the low tier gives up;
     * a successful load leaves it true unless a subclass calls setLoading.
     */
    private var loading = false
    private val tag = AbsInterstitialAdsRule::class.java.simpleName

    /**
     * Returns the host's isPaused() result when the application implements TimerHost; any other
     * application counts as enabled.
     */
    open fun isAdsEnabled(application: Application): Boolean {
        return if (application is TimerHost) {
            application.isPaused()
        } else {
            true
        }
    }

    open fun getAdsKey(application: Application, source: Int, type: Int): String {
        return if (application is TimerHost) {
            application.formatTime(source, type)
        } else {
            ""
        }
    }

    open fun isDebugMode(application: Application): Boolean {
        return if (application is TimerHost) {
            application.isTimerRunning()
        } else {
            false
        }
    }

    protected abstract fun getHighAdUnitId(context: Context, type: Int): String
    protected abstract fun getCommonAdUnitId(context: Context, type: Int): String
    protected abstract fun getLowAdUnitId(context: Context, type: Int): String
    protected abstract fun loadAd(context: Context, adUnitId: String, callback: LoadCallback<Unit>?, onError: (String) -> Unit)

    /**
     * Resolves the application context and asks isDebugMode; a context whose application context
     * is not an Application reads as not debug, so no logging happens.
     */
    protected fun isContextDebugMode(context: Context): Boolean {
        return context.applicationContext.run {
            if (this is Application) {
                isDebugMode(this)
            } else {
                false
            }
        }
    }

    protected open fun getTag(): String {
        return tag
    }

    protected fun setLoading(value: Boolean) {
        loading = value
    }

    override fun isLoading(): Boolean {
        return loading
    }

    protected fun loadLowQualityAd(
        context: Context,
        type: Int,
        callback: LoadCallback<Unit>?
    ) {
        val adUnitId = getLowAdUnitId(context, type)
        if (TextUtils.isEmpty(adUnitId)) {
            if (isContextDebugMode(context)) {
                Log.i(
                    getTag(),
                    "Low quality AdUnitId is empty"
                )
            }
            setLoading(false)
            callback?.onFailure("AdUnitId is empty")
        } else {
            // An error from the last tier is final, and the flag is cleared before the callback,
            // so isLoading() is already false when onFailure runs.
            loadAd(context, adUnitId, callback) {
                if (isContextDebugMode(context)) {
                    Log.i(getTag(),"Load low quality failed")
                    Log.i(getTag(),it)
                }
                setLoading(false)
                callback?.onFailure(it)
            }
        }
    }

    protected fun loadCommonQualityAd(
        context: Context,
        type: Int,
        callback: LoadCallback<Unit>?
    ) {
        val adUnitId = getCommonAdUnitId(context, type)
        if (TextUtils.isEmpty(adUnitId)) {
            if (isContextDebugMode(context)) {
                Log.i(
                    getTag(),
                    "Common quality AdUnitId is empty"
                )
            }
            // An empty id is not reported as an error of its own; for example, with high and
            // common both empty and low failing with "timeout", the callback gets a single
            // onFailure("timeout").
            loadLowQualityAd(context, type, callback)
        } else {
            loadAd(context, adUnitId, callback) {
                if (isContextDebugMode(context)) {
                    Log.i(getTag(),"Load common quality failed")
                    Log.i(getTag(),it)
                }
                loadLowQualityAd(context, type, callback)
            }
        }
    }

    // Tries the high quality unit first, then falls back to common and low quality.
    protected fun loadHighQualityAd(
        context: Context,
        type: Int,
        callback: LoadCallback<Unit>?
    ) {
        setLoading(true)
        val adUnitId = getHighAdUnitId(context, type)
        if (TextUtils.isEmpty(adUnitId)) {
            if (isContextDebugMode(context)) {
                Log.i(
                    getTag(),
                    "High quality AdUnitId is empty"
                )
            }
            loadCommonQualityAd(context, type, callback)
        } else {
            loadAd(context, adUnitId, callback) {
                if (isContextDebugMode(context)) {
                    Log.i(getTag(),"Load high quality failed")
                    Log.i(getTag(),it)
                }
                loadCommonQualityAd(context, type, callback)
            }
        }
    }
}
