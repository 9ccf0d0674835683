/*
 * Builds its whole layout in code in the constructor: a close button at the trailing edge, centred
 * title and artist lines, a horizontal progress bar, then a row of six square buttons. Every
 * button forwards its click to the one OnCarModeListener, and clicks made before a listener is set
 * are dropped. The owner pushes state in through the setters, which only swap icons or text. The
 * view keeps just the play mode, so it can report that mode back when the mode button is clicked.
 */
package com.fenvaro.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.voilet.musicplaypro.R;

/**
 * Big-button player for driving: title, artist, progress and one row of large controls (mode,
 * previous, play, next, favourite, queue) plus a close button.
 */
public class CarModeView extends LinearLayout {
    /**
     * Indexed by play mode 0 to 3. setPlayMode clamps into this range, so a mode of 7 shows the
     * random icon and -1 shows the list icon.
     */
    private static final int[] MODE_ICONS = {R.drawable.mode_list, R.drawable.mode_list_cycle,
            R.drawable.mode_single_cycle, R.drawable.mode_random};
    private final TextView titleView;
    private final TextView artistView;
    private final ProgressBar progressBar;
    private final ImageView modeButton, playButton, favoriteButton;
    private OnCarModeListener listener;
    /**
     * Holds the last mode passed to setPlayMode, which is 0 until then. The mode button reports
     * this value, and the view never advances it itself, so the mode icon changes only through
     * setPlayMode.
     */
    private int playMode;

    public interface OnCarModeListener {
        void onPlayModeClick(int playMode);

        void onPlayClick();

        void onPrevClick();

        void onNextClick();

        void onQueueClick();

        void onFavoriteClick();

        void onCloseClick();
    }

    public CarModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        ImageView close = button(R.drawable.ic_all_delete, this, v -> {
            if (listener != null) listener.onCloseClick();
        });
        ((LayoutParams) close.getLayoutParams()).gravity = Gravity.END;
        titleView = text(26, R.color.white);
        artistView = text(18, R.color.list_subtitle);
        // The horizontal style attribute makes this a bar rather than the default spinner.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        modeButton = button(MODE_ICONS[0], row, v -> {
            if (listener != null) listener.onPlayModeClick(playMode);
        });
        button(R.drawable.ic_prev, row, v -> {
            if (listener != null) listener.onPrevClick();
        });
        playButton = button(R.drawable.ic_play, row, v -> {
            if (listener != null) listener.onPlayClick();
        });
        button(R.drawable.ic_next, row, v -> {
            if (listener != null) listener.onNextClick();
        });
        favoriteButton = button(R.drawable.ic7_like, row, v -> {
            if (listener != null) listener.onFavoriteClick();
        });
        button(R.drawable.ic_list_selection, row, v -> {
            if (listener != null) listener.onQueueClick();
        });
    }

    private TextView text(int sp, int color) {
        TextView view = new TextView(getContext());
        view.setTextSize(sp);
        view.setTextColor(getResources().getColor(color));
        view.setSingleLine(true);
        view.setGravity(Gravity.CENTER);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    private ImageView button(int icon, LinearLayout parent, OnClickListener click) {
        ImageView view = new ImageView(getContext());
        // 72dp is converted to pixels: on a density-3 screen the size is 216, and a padding of
        // size/5 gives 43 on each side, leaving a 130-pixel icon area.
        int size = Math.round(72 * getResources().getDisplayMetrics().density);
        view.setPadding(size / 5, size / 5, size / 5, size / 5);
        view.setImageResource(icon);
        view.setOnClickListener(click);
        parent.addView(view, new LayoutParams(size, size));
        return view;
    }

    /**
     * Returns the default cover's drawable resource id, boxed as an Object rather than an int.
     */
    public static Object getDefaultAlbumCover() {
        return R.drawable.default_cover;
    }

    public void setOnCarModeListener(OnCarModeListener listener) {
        this.listener = listener;
    }

    public void setSongInfo(String title, String artist) {
        titleView.setText(title);
        artistView.setText(artist);
    }

    public void setPlaying(boolean playing) {
        playButton.setImageResource(playing ? R.drawable.ic_pause : R.drawable.ic_play);
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
        modeButton.setImageResource(MODE_ICONS[Math.max(0, Math.min(3, playMode))]);
    }

    public void setFavorite(boolean favorite) {
        favoriteButton.setImageResource(favorite ? R.drawable.ic7_like_on : R.drawable.ic7_like);
    }

    /**
     * A negative duration becomes 0. The max is set before the progress, so the position is
     * clamped against the new duration: position 90 with duration 60 shows a full bar.
     */
    public void setProgress(int position, int duration) {
        progressBar.setMax(Math.max(duration, 0));
        progressBar.setProgress(position);
    }
}
