/*
 * One PlayerProvider, made on first use, that both getters return; neither ever returns null.
 */
package app.player2

/** Hands out the app's one host configuration for the video library. */
object ConfigProvider {
    private val source: ConfigSource by lazy { PlayerProvider() }

    @JvmStatic
    fun getSource(): IConfigSource? = source

    @JvmStatic
    fun getInstance(): IConfigSource? = source
}
