/*
 * A single callback for the moment the timer runs out.
 */
package shared.core.sleep.timer.listener;

public interface TimerEndListener {
    void onTimerEnd();
}
