/*
 * Names the app's presetNames string array as the built-in preset list.
 */
package eq.audio.effect;

import cn.voilet.musicplaypro.R;

public final class StringArrays {
    public static final int builtinPresets = R.array.presetNames;

    private StringArrays() {
    }
}
