package ads.manager

import android.content.Context
import android.view.ViewGroup
import ads.callback.TimerController

/**
 * Facade for banner ads.
 */
interface BannerAds : Releasable {
    /**
     * Attach banner group handle.
     *
     * @param handle    Handle.
     * @param viewGroup Banner ad container view group.
     */
    fun attach(handle: Int, viewGroup: ViewGroup)

    /**
     * Load banner ad.
     *
     * @param context       Android application context.
     * @param handle        Handle.
     * @param type          Ad type.
     * @param viewGroup     Banner ad container view group.
     * @param scenario      Scenario.
     * @param bgColor       Background color.
     * @param logo          Logo.
     * @param pad           Padding.
     * @param listener      Listener.
     */
    fun load(context: Context,
             handle: Int,
             type: Int,
             viewGroup: ViewGroup,
             scenario: String,
             bgColor: Int,
             logo: Int,
             pad: Int,
             listener: TimerController?
    )
}
