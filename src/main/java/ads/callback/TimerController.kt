/*
 * start takes no data; onFailure receives the error as text.
 */
package ads.callback

/** Banner callback: the logo was clicked, or every ad unit failed. */
interface TimerController {
    fun start()
    fun onFailure(error: String)
}
