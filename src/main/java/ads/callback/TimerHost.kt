/*
 * Implemented by the host so that the ad rules can read its settings: two string lookups keyed by
 * source and type, and four boolean flags.
 */
package ads.callback

/** Ad settings that the Application may provide to the ad rules. */
interface TimerHost {
    /** True while ads may be shown. */
    fun isPaused(): Boolean

    /** The key of the ad units for a source and type. */
    fun formatTime(source: Int, type: Int): String

    fun getAdsKey(source: Int, type: Int): String

    /** True in debug builds. */
    fun isTimerRunning(): Boolean

    val isAdsLoadable: Boolean

    val levelLogEnabled: Boolean
}
