package ads.manager

import android.content.Context
import android.view.View
import android.view.ViewGroup
import ads.callback.TimerSession
import ads.holder.AdsHolder

/**
 * Facade for native ads.
 */
interface NativeAds : Releasable {
    /**
     * Attach native group handle.
     *
     * @param handle    Handle.
     * @param viewGroup Native ad container view group.
     */
    fun attach(handle: Int, viewGroup: ViewGroup)

    /**
     * Load native ad.
     *
     * @param context       Android application context.
     * @param handle        Handle.
     * @param type          Ad type.
     * @param viewGroup     Native ad container view group.
     * @param scenario      Scenario.
     * @param pad           Padding.
     * @param lay           Layout.
     * @param listener      Listener.
     */
    fun load(context: Context,
             handle: Int,
             type: Int,
             viewGroup: ViewGroup,
             scenario: String,
             pad: Int,
             lay: Int,
             listener: TimerSession?
    )

    /**
     * Preload native ad.
     *
     * @param context       Android application context.
     * @param handle        Handle.
     * @param type          Ad type.
     * @param lay           Layout.
     * @param scenario      Scenario.
     * @param pad           Padding.
     * @param listener      Listener.
     */
    fun preload(context: Context,
                handle: Int,
                type: Int,
                lay: Int,
                scenario: String,
                pad: Int,
                listener: TimerSession?
    )
    
    /**
     * Bind a preloaded ad to a native view.
     *
     * @param handle        Handle.
     * @param adsHolder     Native ad to bind.
     * @param nativeAdView  View to bind.
     */
    fun bind(handle: Int, adsHolder: AdsHolder, nativeAdView: View): Boolean
}
