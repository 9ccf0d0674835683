/*
 * An immutable event carrying the new effects state; EqSwitchClickListener posts it on the default
 * EventBus after storing the preference.
 */
package unnamed;

/** Asks the main screen to turn the sound effects on or off. */
public class EffectToggleEvent {
    private final boolean enabled;

    public EffectToggleEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
