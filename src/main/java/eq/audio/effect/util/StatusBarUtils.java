/*
 * Puts the library's status bar helpers, unchanged, under the eq package.
 */
package eq.audio.effect.util;

public class StatusBarUtils extends lib.audio.effect.util.StatusBarUtils {
}
