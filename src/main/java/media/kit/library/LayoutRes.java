/*
 * A constant alias for one layout resource id.
 */
package media.kit.library;

import com.fenvaro.video.R;

public final class LayoutRes {
    public static final int layout_audio_play_back_item = R.layout.layout_audio_play_back_item;
}
