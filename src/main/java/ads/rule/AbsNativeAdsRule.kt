/*
 * Shares the native-ad load fallback among subclasses: loadHighQualityAd tries the high, common
 * and low ad unit ids for one container group, stepping to the next tier when an id is empty or
 * when loadAd's onError fires. Each onError passes back a source value that replaces the one
 * handed to the next tier, while scenario, count, limit and the session callback travel unchanged.
 * When the low tier also fails, the group is dropped from viewGroups and the session gets a single
 * onFailure. Subclasses supply the id getters and loadAd, and may override the tracking
 * collections and the tag.
 */
package ads.rule

import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.ViewGroup
import ads.callback.TimerSession
import ads.callback.TimerHost
import ads.holder.AdsHolder

abstract class AbsNativeAdsRule : NativeAdsRule {

    /**
     * Containers mapped to their ad holders; this is protected and open, so subclasses may swap in
     * their own map.
     */
    protected open val adViews = mutableMapOf<ViewGroup, AdsHolder>()
    /**
     * Set of containers; the fallback chain only ever removes from it, and only when every tier
     * has failed for that group.
     */
    protected open val viewGroups = mutableSetOf<ViewGroup>()

    protected open val tag = AbsNativeAdsRule::class.java.simpleName

    /**
     * A TimerHost application answers with isPaused(); any other application is treated as
     * enabled.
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

    /**
     * Contexts whose application context is not an Application report false, so the tier failure
     * logs below stay silent for them.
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

    protected abstract fun getHighAdUnitId(context: Context, type: Int): String
    protected abstract fun getCommonAdUnitId(context: Context, type: Int): String
    protected abstract fun getLowAdUnitId(context: Context, type: Int): String

    protected abstract fun loadAd(
        context: Context,
        group: ViewGroup,
        adUnitId: String,
        source: Int,
        scenario: String,
        count: Int,
        limit: Int,
        callback: TimerSession?,
        onError: (String, Int) -> Unit
    )

    /**
     * Empty by default; a subclass that overrides it decides what to release.
     */
    override fun clear() {}

    // Tries the high quality unit first, then falls back to common and low quality.
    protected fun loadHighQualityAd(
        context: Context,
        type: Int,
        group: ViewGroup,
        source: Int,
        scenario: String,
        count: Int,
        limit: Int,
        callback: TimerSession?
    ) {
        val adUnitId = getHighAdUnitId(context, type)
        if (TextUtils.isEmpty(adUnitId)) {
            if (isContextDebugMode(context)) {
                Log.i(
                    tag,
                    "High quality AdUnitId is empty"
                )
            }
            loadCommonQualityAd(
                context,
                type,
                group,
                source,
                scenario,
                count,
                limit,
                callback
            )
        } else {
            loadAd(
                context,
                group,
                adUnitId,
                source,
                scenario,
                count,
                limit,
                callback
            ) { error, failureSource ->
                if (isContextDebugMode(context)) {
                    Log.i(tag, "Load high quality failed")
                    Log.i(tag, error)
                }
                // The error's source goes on instead of the original one: for example, when called
                // with source 1 and loadAd reports failure source 2, the common tier is tried with
                // 2.
                loadCommonQualityAd(
                    context,
                    type,
                    group,
                    failureSource,
                    scenario,
                    count,
                    limit,
                    callback
                )
            }
        }
    }


    private fun loadCommonQualityAd(
        context: Context,
        type: Int,
        group: ViewGroup,
        source: Int,
        scenario: String,
        count: Int,
        limit: Int,
        callback: TimerSession?
    ) {
        val adUnitId = getCommonAdUnitId(context, type)
        if (TextUtils.isEmpty(adUnitId)) {
            if (isContextDebugMode(context)) {
                Log.i(
                    tag,
                    "Common quality AdUnitId is empty"
                )
            }
            // An empty common id falls through with the incoming source unchanged, because no load
            // ran that could report a different one.
            loadLowQualityAd(
                context,
                type,
                group,
                source,
                scenario,
                count,
                limit,
                callback
            )
        } else {
            loadAd(
                context,
                group,
                adUnitId,
                source,
                scenario,
                count,
                limit,
                callback
            ) { error, failureSource ->
                if (isContextDebugMode(context)) {
                    Log.i(
                        tag,
                        "Load Common quality failed"
                    )
                    Log.i(tag, error)
                }
                loadLowQualityAd(
                    context,
                    type,
                    group,
                    failureSource,
                    scenario,
                    count,
                    limit,
                    callback
                )
            }
        }
    }

    private fun loadLowQualityAd(
        context: Context,
        type: Int,
        group: ViewGroup,
        source: Int,
        scenario: String,
        count: Int,
        limit: Int,
        callback: TimerSession?
    ) {
        val adUnitId = getLowAdUnitId(context, type)
        if (TextUtils.isEmpty(adUnitId)) {
            if (isContextDebugMode(context)) {
                Log.i(
                    tag,
                    "Low quality AdUnitId is empty"
                )
            }
            // Removing the group on the final failure keeps viewGroups from holding a container
            // that gets no ad from this chain.
            if (viewGroups.contains(group)) {
                viewGroups.remove(group)
            }
            callback?.onFailure("AdUnitId is empty")
        } else {
            loadAd(
                context,
                group,
                adUnitId,
                source,
                scenario,
                count,
                limit,
                callback
            ) { error, _ ->
                if (isContextDebugMode(context)) {
                    Log.i(
                        tag,
                        "Load low quality failed"
                    )
                    Log.i(tag, error)
                }
                // No tier follows, so the reported failure source is dropped, and the group leaves
                // the set before the session hears the error.
                if (viewGroups.contains(group)) {
                    viewGroups.remove(group)
                }
                callback?.onFailure(error)
            }
        }
    }

}
