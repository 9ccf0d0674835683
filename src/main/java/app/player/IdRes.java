/*
 * View ids of the floating player. The lower-case ones are views of its main layout, and the short
 * upper-case ones are views of its playlist group rows and song rows.
 */
package app.player;

import app.R;

public final class IdRes {
    public static final int background_layout = R.id.background_layout;
    public static final int content_layout = R.id.content_layout;
    public static final int close_button = R.id.close_button;
    public static final int open_playlist_button = R.id.open_playlist_button;
    public static final int title_text = R.id.title_text;
    public static final int current_time_text = R.id.current_time_text;
    public static final int total_time_text = R.id.total_time_text;
    public static final int progress_bar = R.id.progress_bar;
    public static final int play_mode_button = R.id.play_mode_button;
    public static final int previous_button = R.id.previous_button;
    public static final int next_button = R.id.next_button;
    public static final int play_pause_button = R.id.play_pause_button;
    public static final int favorite_button = R.id.favorite_button;
    public static final int playlist_view = R.id.playlist_view;
    /**
     * Views of a group row: its arrow, check mark and name.
     */
    public static final int ARROW = R.id.group_arrow;
    public static final int CHECK = R.id.group_check;
    public static final int NAME = R.id.group_name;
    /**
     * Views of a song row: cover, title, artist and duration.
     */
    public static final int COVER = R.id.song_cover;
    public static final int TITLE = R.id.song_title;
    public static final int ARTIST = R.id.song_artist;
    public static final int DURATION = R.id.song_duration;
}
