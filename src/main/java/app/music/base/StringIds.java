/*
 * Exposes the tempo screen's speed and pitch label string ids.
 */
package app.music.base;

import cn.voilet.musicplaypro.R;

public final class StringIds {
    public static final int speed = R.string.tempo_speed;
    public static final int pitch = R.string.tempo_pitch;
}
