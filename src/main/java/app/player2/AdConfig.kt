/*
 * The host app implements this interface. The library calls it to show and remove banner, native,
 * interstitial and exit ads, to hand videos over for playback as video or audio, to share and
 * delete them, and to learn the upgrade state.
 */
package app.player2

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup

/**
 * What the video library asks of the app that hosts it: ads, playback hand-over and upgrades.
 */
interface AdConfig {
    fun onAppCreate(application: Application) {}

    /**
     * Returns whether the intent was handled; the default handles none.
     */
    fun handleIntent(context: Context, intent: Intent): Boolean = false

    fun showBannerAd(activity: Activity, viewGroup: ViewGroup)

    fun showNativeAd(activity: Activity, viewGroup: ViewGroup)

    fun destroyBannerAd(activity: Activity, viewGroup: ViewGroup)

    fun showInterstitialAd(activity: Activity, showAd: () -> Unit)

    /** Shows the ad view in the group, then runs the callback. */
    fun showAdView(activity: Activity, viewGroup: ViewGroup?, view: View, callback: (() -> Unit)?) {
        // The default adds nothing to the group and only runs the callback, when there is one.
        callback?.invoke()
    }

    fun showExitAd(activity: Activity, viewGroup: ViewGroup) {}

    /**
     * With the default isPremiumUser this is always true.
     */
    fun isAdEnabled(): Boolean = !isPremiumUser()

    fun isPremiumUser(): Boolean = false

    fun setUpgraded(isUp: Boolean) {}

    fun onUpgradeChanged(application: Application, isUp: Boolean): Boolean {
        // Stores the state through setUpgraded and returns it as given.
        setUpgraded(isUp)
        return isUp
    }

    /** Items between two ad slots of a list. */
    fun getAdInterval(): Int = 10

    /** Ad slots in a list; none when ads are off. */
    fun getAdCount(): Int = if (isAdEnabled()) 3 else 0

    fun getHostType(): Int

    fun isAudioModeEnabled(): Boolean = false

    fun playAsAudio(context: Context, parcelable: Parcelable)

    fun playVideo(context: Context, parcelable: Parcelable)

    fun onVideoSelected(context: Context, parcelable: Parcelable) {}

    fun onVideoListChanged(context: Context, i: Int, operateList: MutableList<Parcelable>, videoList: MutableList<Parcelable>)

    /** Asks to delete the items and hands on those that may go. */
    fun requestDelete(activity: Activity, list: List<Parcelable>, callback: (List<Parcelable>) -> Unit) {
        // The default asks nothing and passes the whole list on unchanged.
        callback(list)
    }

    fun shareVideo(activity: Activity, path: String)

    fun onActivityExit(activity: Activity)
}
