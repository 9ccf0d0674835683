/*
 * Implementers receive two argument-free calls: onTimerStart, then onTimerStop.
 */
package ads.callback

/** Interstitial show callback: the ad opened, then closed. */
interface TimerCallback {
    fun onTimerStart()
    fun onTimerStop()
}
