/*
 * Exposes the tempo seek bar's track and thumb color ids.
 */
package app.music.base;

import cn.voilet.musicplaypro.R;

public final class ColorIds {
    public static final int seekBarTrack = R.color.tempo_seek_track;
    public static final int seekBarThumb = R.color.tempo_seek_thumb;
}
