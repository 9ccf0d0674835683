/*
 * Constant aliases for the view ids of a playback control view: the layouts, close, cover, title,
 * time, play and list buttons, and the seek bar.
 */
package media.kit.library;

import com.fenvaro.video.R;

public final class ViewIds {
    public static final int control_layout = R.id.control_layout;
    public static final int close_view = R.id.close_view;
    public static final int detail_layout = R.id.detail_layout;
    public static final int cover_view = R.id.cover_view;
    public static final int title_text = R.id.title_text;
    public static final int time_text = R.id.time_text;
    public static final int play_button = R.id.play_button;
    public static final int list_button = R.id.list_button;
    public static final int seek_bar = R.id.seek_bar;
}
