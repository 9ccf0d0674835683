/*
 * NFD splits each accented letter into a base letter plus combining marks, and \p{M} strips those
 * marks; null input gives an empty string, not null.
 */
package media.base.music.core.data.util;

import java.text.Normalizer;

/**
 * Index key of a name: trimmed, with accents taken off, so that "Élan" files under 'E'.
 */
public class TextNormalizer {
    public static String normalize(String text) {
        if (text == null) {
            return "";
        }
        return Normalizer.normalize(text.trim(), Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }
}
