/*
 * Names the app's power-on and power-off icons as the switch's on and off drawables.
 */
package eq.audio.effect;

import cn.voilet.musicplaypro.R;

public final class Drawables {
    public static final int switchOn = R.drawable.icon_power_on;
    public static final int switchOff = R.drawable.icon_power_off;

    private Drawables() {
    }
}
