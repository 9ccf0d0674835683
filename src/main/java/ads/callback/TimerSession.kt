/*
 * Adds pause, resume and a pause query to the AdsHolder load callback.
 */
package ads.callback

import ads.holder.AdsHolder

/** Native ad load callback that the caller can pause and resume. */
interface TimerSession : LoadCallback<AdsHolder> {
    fun pause()
    fun isPaused(): Boolean
    fun resume()
}
