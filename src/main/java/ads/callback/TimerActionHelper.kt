/*
 * Tracks paused load sessions in a set backed by a WeakHashMap, so a session drops out once
 * nothing else holds it; canPause reports whether a session is in the set.
 */
package ads.callback

import java.util.Collections
import java.util.WeakHashMap

/** Keeps which load sessions are paused. */
object TimerActionHelper {
    private val paused: MutableSet<TimerSession> = Collections.newSetFromMap(WeakHashMap())

    @JvmStatic
    fun pauseTimer(session: TimerSession) {
        paused.add(session)
    }

    @JvmStatic
    fun canPause(session: TimerSession): Boolean = paused.contains(session)

    @JvmStatic
    fun resumeTimer(session: TimerSession) {
        paused.remove(session)
    }
}
