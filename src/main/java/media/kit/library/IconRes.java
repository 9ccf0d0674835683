/*
 * Constant aliases for the cover placeholder, play and pause drawable ids.
 */
package media.kit.library;

import com.fenvaro.video.R;

public final class IconRes {
    public static final int ic_cover_placeholder = R.drawable.ic_cover_placeholder;
    public static final int ic_play = R.drawable.ic_play;
    public static final int ic_pause = R.drawable.ic_pause;
}
