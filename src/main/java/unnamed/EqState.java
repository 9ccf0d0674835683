/*
 * A global static flag; callers set it and clear it around their own volume changes.
 */
package unnamed;

/** Set while the equalizer itself is changing the system volume, so the volume knob does not echo it. */
public class EqState {
    public static boolean isEQTurn;
}
