/*
 * Loads a banner for a container by trying high, then common, then low quality ad units, and moves
 * to the next tier when a tier's unit id is empty or its request reports an error. Subclasses
 * supply each tier's unit id and view and perform the request. addBannerToViewGroup places a
 * banner into a container, optionally under a clickable logo image. Only the low tier ends the
 * chain: it drops the container from pendingGroups and reports failure to the listener. clear
 * destroys every held ad, empties its container and forgets all pending containers.
 */
package ads.rule

import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import java.lang.ref.WeakReference
import ads.callback.TimerController
import ads.callback.TimerHost
import ads.holder.AdsHolder

/**
 * Banner Ads Rule.
 * 依次尝试高质量、普通质量、低质量广告位，前一级为空或加载失败时加载下一级。
 */
abstract class BannerAdsRule : BannerAdsRule2 {
    /**
     * Prefix for the debug log lines written by the load tiers; subclasses may override it.
     */
    protected open val tag: String = BannerAdsRule::class.java.simpleName
    
    // 容器 --> 广告对象，清理时销毁广告并清空容器。
    protected open val viewHolders: MutableMap<ViewGroup, AdsHolder> = mutableMapOf()
    
    // 等待显示广告的容器，低质量广告位为空或加载失败时移除。
    protected open val pendingGroups: MutableSet<ViewGroup> = mutableSetOf()
    
    
    /**
     * Each tier getter receives the view returned by the previous tier and returns the unit id
     * plus the view to request with. For example, high returns (id, v1), then common is given v1.
     */
    abstract fun getCommonAdUnitAndView(context: Context, view: View, handle: Int): Pair<String, View>
    abstract fun getHighAdUnitAndView(context: Context, view: View, handle: Int): Pair<String, View>
    abstract fun getLowAdUnitAndView(context: Context, view: View, handle: Int): Pair<String, View>
    
    
    
    // Abstract requestAd to be implemented by subclasses.
    abstract fun requestAd(
            group: ViewGroup,
            view: View,
            bgc: Int,
            logo: Int,
            pad: Int,
            listener: TimerController?,
            onError: (String) -> Unit
    )
    
    /**
     * Pending containers are forgotten first, then each held ad is destroyed before its container
     * is emptied, and finally the map is reset.
     */
    override fun clear() {
        pendingGroups.clear()
        viewHolders.entries.forEach {
            it.value.destroy()
            it.key.removeAllViews()
        }
        viewHolders.clear()
    }
    
    //region view functional methods
    
    /**
     * Add banner ad to activity group.
     *
     * @param group     activity group.
     * @param adView    banner.
     * @param listener  listener.
     */
    protected open fun addBannerToViewGroup(
            group: ViewGroup?,
            adView: View,
            bgc: Int,
            logo: Int,
            pad: Int,
            listener: TimerController? = null
    ) {
        // A null group leaves nothing to display into, so the banner and background are untouched.
        val ctn = group ?: return
        
        // 设置背景色
        ctn.setBackgroundColor(bgc)
        
        // logo is a drawable resource id; 0 skips the logo wrapper, so the banner is added bare.
        val clayout = if (logo != 0)
            createAdContainer(adView.context, logo, pad, listener).get()
        else
            null
        // With a wrapper, the banner is added below the logo row inside the vertical LinearLayout.
        if (clayout != null) {
            val layout = clayout as LinearLayout
            // A View can have only one parent, so the banner is detached first; removeAllViews
            // also drops every other child of that old parent.
            val cp = adView.parent as? ViewGroup
            cp?.removeAllViews()
            
            // add show_ad_logo
            layout.addView(adView, LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT))
            // Replaces whatever the container held before with the logo and banner layout.
            ctn.removeAllViews()
            ctn.addView(clayout)
        } else {
            // add view.
            (adView.parent as? ViewGroup)?.removeView(adView)
            // The banner was detached from its old parent just above; the container is now emptied
            // and only the banner is added.
            ctn.removeAllViews()
            ctn.addView(adView)
        }
    }
    
    /**
     * Create ad container to show banner logo.
     *
     * @param context               Android Activity context.
     * @param listener              Listener to notify click events.
     */
    protected open fun createAdContainer(
            context: Context,
            handle: Int,
            pad: Int,
            listener: TimerController?
    ): WeakReference<ViewGroup> {
        // Vertical with full width and wrapped height, so the logo image stacks on top and the
        // banner added later sits beneath it.
        val parent = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            )
        }
        val img = ImageView(context).apply {
            // handle here is the logo drawable id that addBannerToViewGroup passes as logo.
            setImageResource(handle)
            // The same padding, in pixels, on all four sides of the logo.
            setPadding(pad, pad, pad, pad)
        }
        parent.removeAllViews()
        parent.addView(img, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            // Places the logo at the end edge of its row, centered vertically.
            gravity = Gravity.END or Gravity.CENTER_VERTICAL
        })
        
        // A tap on the logo forwards to notifyClick with the listener captured at creation.
        img.setOnClickListener { view ->
            notifyClick(listener, view)
        }
        return WeakReference(parent)
    }
    
    private fun notifyClick(listener: TimerController?, view: View) {
        // A tap only starts the controller; a null listener makes the tap do nothing.
        listener?.start()
    }
    //endregion
    
    protected open fun loadCommonQuality(
            context: Context,
            type: Int,
            viewGroup: ViewGroup,
            adView: View,
            bgc: Int,
            logo: Int,
            pad: Int,
            listener: TimerController?
    ) {
        // The view returned here is the one used for this tier's request and is handed on to the
        // low tier.
        val (unitId, nextview) = getCommonAdUnitAndView(context, adView, type)
        // TextUtils.isEmpty treats null and "" alike, so the tier is skipped without any request.
        if (TextUtils.isEmpty(unitId)) {
            if (isDebug(context)) {
                Log.i(tag, "Common quality AdUnitId is empty")
            }
            loadLowQuality(context, type, viewGroup, nextview, bgc, logo, pad, listener)
        } else {
            // 普及
            requestAd(viewGroup, nextview, bgc, logo, pad, listener) { error ->
                if (isDebug(context)) {
                    Log.i(tag, "Load common quality failed")
                    Log.i(tag, error)
                }
                // A request error falls through to the low tier with the same view and styling.
                loadLowQuality(context, type, viewGroup, nextview, bgc, logo, pad, listener)
            }
        }
    }
    
    /**
     * First tier of the chain; an empty id or an error moves on to the common tier.
     */
    protected open fun loadHighQuality(
            context: Context,
            type: Int,
            viewGroup: ViewGroup,
            adView: View,
            bgc: Int,
            logo: Int,
            pad: Int,
            listener: TimerController?
    ) {
        // nextview, not adView, is what the request and all later tiers use.
        val (unitId, nextview) = getHighAdUnitAndView(context, adView, type)
        if (TextUtils.isEmpty(unitId)) {
            if (isDebug(context)) {
                Log.i(tag, "High quality AdUnitId is empty")
            }
            loadCommonQuality(context, type, viewGroup, nextview, bgc, logo, pad, listener)
        } else {
            // 高级
            requestAd(viewGroup, nextview, bgc, logo, pad, listener) { error ->
                if (isDebug(context)) {
                    Log.i(tag, "Load high quality failed")
                    Log.i(tag, error)
                }
                // Because the request reports its error through a callback, the next tier starts
                // from inside that callback.
                loadCommonQuality(context, type, viewGroup, nextview, bgc, logo, pad, listener)
            }
        }
    }
    
    /**
     * Last tier, so failure here ends the chain for this container.
     */
    protected open fun loadLowQuality(
            context: Context,
            type: Int,
            viewGroup: ViewGroup,
            adView: View,
            bgc: Int,
            logo: Int,
            pad: Int,
            callback: TimerController?
    ) {
        val (unitId, lowView) = getLowAdUnitAndView(context, adView, type)
        if (TextUtils.isEmpty(unitId)) {
            if (isDebug(context)) {
                Log.i(tag, "Low quality AdUnitId is empty")
            }
            // The container is no longer waiting for a banner once every tier has been exhausted.
            if (pendingGroups.contains(viewGroup))pendingGroups.remove(viewGroup)
            // Reports a fixed message whenever no low unit exists. For example, if the high
            // request fails with error X and the common and low ids are both empty, the callback
            // gets "AdUnitId is empty", not X.
            callback?.onFailure( "AdUnitId is empty")
        } else {
            requestAd(viewGroup, lowView, bgc, logo, pad, callback) { error ->
                if (isDebug(context)) {
                    Log.i(tag, "Load low quality failed")
                    Log.i(tag, error)
                }
                if (pendingGroups.contains(viewGroup)) pendingGroups.remove(viewGroup)
                // Only the low tier's error text reaches the callback; errors from earlier tiers
                // are only logged, and only in debug mode.
                callback?.onFailure( error)
            }
        }
    }
    
    
    
    
    
    /**
     * Check whether ad is enabled or not.
     *
     * @param application   Application context.
     * @return              true if enabled.
     */
    open fun isEnabled(application: Application): Boolean =
        if (application is TimerHost) application.isAdsLoadable else true
    
    /**
     * check whether the app is in debug mode.
     *
     * @param application Application context.
     * @return true if is debug.
     */
    open fun isDebug(application: Application): Boolean =
        if (application is TimerHost) application.levelLogEnabled else false
    
    /**
     * Resolves the application from any context; logging stays off when the application context is
     * not an Application, or when the application is not a TimerHost.
     */
    protected fun isDebug(context: Context): Boolean {
        val app = context.applicationContext
        return if (app is Application) {
            isDebug(app) // Call the version that takes Application
        } else {
            false // Default behavior if context is not an Application instance
        }
    }
}
