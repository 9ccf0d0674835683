/*
 * Adds nothing; the base class is reachable under this package's name.
 */
package eq.audio.effect.util;

public class DimenUtils extends lib.audio.effect.util.DimenUtils {
}
