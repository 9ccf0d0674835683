/*
 * View ids inside the widget layouts, gathered so that widget code refers to them in one place:
 * the control buttons, the title and artist labels, the cover, the progress bar and the two time
 * labels.
 */
package music.widget.res;

import cn.voilet.musicplaypro.R;

public final class ViewIds {
    public static final int widgetRoot = R.id.widget_root;
    public static final int btnPrevious = R.id.btn_previous;
    public static final int btnPlay = R.id.btn_play;
    public static final int btnNext = R.id.btn_next;
    public static final int btnPlayMode = R.id.btn_play_mode;
    public static final int btnFavorite = R.id.btn_favorite;
    public static final int tvTitle = R.id.tv_title;
    public static final int tvArtist = R.id.tv_artist;
    public static final int ivCover = R.id.iv_cover;
    public static final int progressBar = R.id.progress_bar;
    public static final int tvCurrentTime = R.id.tv_current_time;
    public static final int tvDuration = R.id.tv_duration;
}
