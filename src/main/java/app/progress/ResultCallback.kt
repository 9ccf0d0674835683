/*
 * Result receiver whose cancel, by default, just forwards to onResult.
 */
package app.progress

/** Receives the result of a long operation; cancel hands the closing result on. */
interface ResultCallback<T> {
    fun onResult(result: T)

    fun cancel(result: T) = onResult(result)
}
