/*
 * createKey writes a video's length in hex, so 255000 gives "video_3e418", and buildKey appends a
 * position, giving "video_3e418@3".
 */
package media.video.player.core.util

/** Media ids of the audio-only session: one per video (from its length) and position. */
object VideoKeyMaker {
    @JvmStatic
    fun createKey(duration: Long): String = "video_" + java.lang.Long.toHexString(duration)

    @JvmStatic
    fun buildKey(position: Int, key: String): String = "$key@$position"
}
