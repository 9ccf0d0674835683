/*
 * Callbacks for the session's media buttons; every method has an empty default, so an implementer
 * overrides only the buttons it handles.
 */
package media.video.player.core.listener

/** The media buttons of the audio-only session; the service plays, pauses and skips on them. */
interface PlayerActionListener {
    fun onPlay() {}

    fun onPause() {}

    fun onNext() {}

    fun onPrevious() {}
}
