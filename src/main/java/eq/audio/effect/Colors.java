/*
 * Maps the name statusBar to the app's colorInactive colour resource.
 */
package eq.audio.effect;

import cn.voilet.musicplaypro.R;

public final class Colors {
    public static final int statusBar = R.color.colorInactive;

    private Colors() {
    }
}
