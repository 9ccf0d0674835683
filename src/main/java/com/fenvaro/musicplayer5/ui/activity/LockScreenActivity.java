/*
 * Shows a portrait playback panel over the keyguard, with clock, date, song title, cover art and
 * transport buttons. It closes when playback is not running on resume, when Home is pressed, or
 * when the content is swiped right far enough. initViews looks up the views, fills the header and
 * registers both receivers. refreshAll then fills every widget from PlaybackController,
 * PlayerSettings and ConfigManager, and runs again when the service connects or a music-info
 * broadcast arrives; narrower broadcasts redraw one widget each. updatePlayPauseIcon also restarts
 * the progress handler, which rewrites the position text each second while music plays.
 */
package com.fenvaro.musicplayer5.ui.activity;

import android.animation.ValueAnimator;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.voilet.musicplaypro.R;

import com.fenvaro.musicbase.activity.BaseServiceActivity;
import com.fenvaro.musicplayer5.service.MusicService;
import com.fenvaro.musicplayer5.service.PlaybackController;

import lib.music.data.media.store.model.Song;
import app.musicplayer.ui.ConfigManager;
import app.musicplayer.ui.ImageLoader;
import app.musicplayer.ui.PlayerSettings;
import app.musicplayer.ui.cover.ArtUrlBuilder;
import shared.common.ui.util.TimeFormatter;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class LockScreenActivity extends BaseServiceActivity {

    private RelativeLayout contentLayout;
    private ImageView backgroundCover, coverImage;
    private TextView timeText, dateText, titleText, songTimeText;
    private ImageView playModeButton, favoriteButton, prevButton, nextButton, playButton, animView;
    /**
     * Raw X of the drag's reference point; a leftward drag moves it along with the finger, so the
     * swipe distance counts from the furthest-left point reached.
     */
    private float touchDownX;
    private float translationX;
    private PlaybackProgressHandler progressHandler;

    /**
     * Sends each app playback broadcast, and the system minute tick, to its refresh method; only a
     * music-info update redraws every widget.
     */
    private BroadcastReceiver musicInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Each action string here must also be added to the filter in registerReceivers, or
            // this branch never runs.
            if ("cn.voilet.musicplaypro.UPDATE_MUSIC_INFO".equals(action)) {
                refreshAll();
            } else if ("cn.voilet.musicplaypro.UPDATE_PLAY_STATE".equals(action)) {
                updatePlayPauseIcon();
            } else if ("cn.voilet.musicplaypro.UPDATE_PLAYLIST".equals(action)) {
                updateFavoriteIcon();
            } else if ("cn.voilet.musicplaypro.UPDATE_PLAY_MODE".equals(action)) {
                updatePlayModeIcon();
            } else if (Intent.ACTION_TIME_TICK.equals(action)) {
                updateTime();
            }
        }
    };

    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // ACTION_CLOSE_SYSTEM_DIALOGS carries a "reason" extra; only "homekey" closes the lock
            // screen, so other reasons leave it open.
            if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                if ("homekey".equals(reason)) {
                    finish();
                }
            }
        }
    };

    /** Refreshes the playback position text every second while music is playing. */
    private static class PlaybackProgressHandler extends Handler {

        /**
         * Weak so a queued delayed message does not keep a finished activity reachable; a
         * collected activity makes handleMessage return early.
         */
        private WeakReference activityRef;

        public PlaybackProgressHandler(LockScreenActivity activity) {
            // Bound to the main looper so handleMessage may touch views.
            super(Looper.getMainLooper());
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LockScreenActivity activity = (LockScreenActivity) activityRef.get();
            if (activity == null) {
                return;
            }
            // Only what == 0 is handled; if the service is not available yet, the loop stops until
            // the next updatePlayPauseIcon call restarts it.
            if (msg.what != 0 || MusicService.getInstance() == null) return;

            long curr = MusicService.getInstance().getPlayPosition();
            long dur = MusicService.getInstance().getDuration();
            if (activity.songTimeText != null) {
                activity.songTimeText.setText(TimeFormatter.format(curr) + "/" + TimeFormatter.format(dur));
            }

            // Rescheduling only while playing ends the loop on pause; the next play-state
            // broadcast starts it again.
            if (MusicService.getInstance().isPlayingNow()) {
                sendEmptyMessageDelayed(0, 1000);
            }
        }
    }

    @Override
    protected Class<? extends Service> getServiceClass() {
        return MusicService.class;
    }

    @Override
    protected void onServiceConnected() {
        // Service data may only now be reachable, so every widget is redrawn.
        refreshAll();
    }

    @Override
    protected void initViews() {
        // Created before setupHeader, because setupHeader ends in refreshAll, whose
        // updatePlayPauseIcon skips starting the progress loop while this is null.
        progressHandler = new PlaybackProgressHandler(this);
        contentLayout = findViewById(R.id.contentLayout);
        backgroundCover = findViewById(R.id.iv_bg_cover);
        coverImage = findViewById(R.id.iv_cover);
        timeText = findViewById(R.id.tv_time);
        dateText = findViewById(R.id.tv_date);
        titleText = findViewById(R.id.tv_title);
        songTimeText = findViewById(R.id.tv_songtime);
        playModeButton = findViewById(R.id.iv_play_mode);
        favoriteButton = findViewById(R.id.iv_favorite);
        prevButton = findViewById(R.id.iv_prev);
        nextButton = findViewById(R.id.iv_next);
        playButton = findViewById(R.id.iv_play);
        animView = findViewById(R.id.iv_anim);
        setupHeader();
        bindClickListeners();
        registerReceivers();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These flags let the window show above the keyguard and dismiss a non-secure keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        try {
            // Any exception here is logged and the activity keeps its current orientation.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(musicInfoReceiver);
            unregisterReceiver(homeKeyReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (progressHandler != null) {
            // A null token removes every pending message, so the one-second loop stops.
            progressHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground closes the panel if nothing is playing.
        if (!PlaybackController.isPlaying()) finish();
    }

    /** Swiping the content to the right by more than a third of the screen closes the lock screen. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On a 1080-pixel-wide screen the threshold is 360: releasing 400 px right finishes with
        // the slide-out animation, releasing 200 px right animates back from 200 to 0. Leftward
        // moves clamp to 0, so the content never shifts left.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                translationX = event.getRawX() - touchDownX;
                if (translationX < 0) {
                    translationX = 0;
                    touchDownX = event.getRawX();
                }
                contentLayout.setTranslationX(translationX);
                break;
            case MotionEvent.ACTION_UP:
                translationX = event.getRawX() - touchDownX;
                // Dividing by 3f keeps the threshold fractional instead of rounding it down.
                if (translationX > getScreenWidth() / 3f) {
                    overridePendingTransition(0, R.anim.slide_right_out);
                    finish();
                } else {
                    // The finger can be released left of the reference point, so a negative
                    // distance is clamped before the slide-back.
                    if (translationX < 0) {
                        translationX = 0;
                    }
                    animateSlideBack(translationX);
                }
                break;
        }
        // Every event is consumed, so the rest of the gesture keeps arriving after ACTION_DOWN.
        return true;
    }

    @Override
    public void onViewClicked(View v, int clickId) {
        if (clickId == R.id.iv_play_mode) {
            PlaybackController.switchPlayMode();
        } else if (clickId == R.id.iv_favorite) {
            PlaybackController.toggleFavorite();
        } else if (clickId == R.id.iv_prev) {
            PlaybackController.skip(false);
        } else if (clickId == R.id.iv_next) {
            PlaybackController.skip(true);
        } else if (clickId == R.id.iv_play) {
            PlaybackController.playOrPause();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lock_screen;
    }

    private int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    private void setupHeader() {
        // Locale long date plus the short weekday from pattern "E"; the date is written only here,
        // while the minute tick refreshes just the clock.
        DateFormat dateFormat = android.text.format.DateFormat.getLongDateFormat(this);
        SimpleDateFormat dayFormat = new SimpleDateFormat("E", Locale.getDefault());
        dateText.setText(dateFormat.format(System.currentTimeMillis()) + " " + dayFormat.format(System.currentTimeMillis()));
        updateTime();
        animView.setImageDrawable(getResources().getDrawable(R.drawable.lock_screen_left_tips));
        // The cast needs lock_screen_left_tips to be a frame animation; start plays its frames.
        AnimationDrawable anim = (AnimationDrawable) animView.getDrawable();
        anim.start();
        refreshAll();
    }

    private void bindClickListeners() {
        setClickListeners(playModeButton, favoriteButton, prevButton, nextButton, playButton);
    }

    private void registerReceivers() {
        // Must list the same actions that musicInfoReceiver dispatches on.
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.voilet.musicplaypro.UPDATE_MUSIC_INFO");
        filter.addAction("cn.voilet.musicplaypro.UPDATE_PLAY_STATE");
        filter.addAction("cn.voilet.musicplaypro.UPDATE_PLAYLIST");
        filter.addAction("cn.voilet.musicplaypro.UPDATE_PLAY_MODE");
        filter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(musicInfoReceiver, filter);
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeKeyReceiver, homeFilter);
    }

    private void animateSlideBack(float start) {
        // Eases the content from the release offset back to 0 over 500 ms.
        ValueAnimator anim = ValueAnimator.ofFloat(start, 0);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(500);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                contentLayout.setTranslationX(value);
            }
        });
        anim.start();
    }

    private void updateBackground() {
        // If covers are off or no song is current, both image views keep what they showed before.
        if (ConfigManager.getInstance().isShowCover()) {
            Song song = PlaybackController.getCurrentSong();
            if (song != null) {
                String artUrl = ArtUrlBuilder.buildUrl(this, song.getId(), song.getAlbumId());
                // Both the background and the cover view get the same art URL, with bg_1 as the
                // placeholder.
                ImageLoader.loadInto(this, artUrl, R.drawable.bg_1, 200, backgroundCover);
                ImageLoader.loadInto(this, artUrl, R.drawable.bg_1, 200, coverImage);
            }
        }
    }

    private void updateFavoriteIcon() {
        if (favoriteButton != null) {
            favoriteButton.setImageResource(PlaybackController.isFavorite(this) ? R.drawable.lock_screen_like_on : R.drawable.lock_screen_like);
        }
    }

    /**
     * Redraws background, title and all three icons; the last step also restarts the progress
     * loop.
     */
    private void refreshAll() {
        updateBackground();
        updateTitle();
        updatePlayModeIcon();
        updateFavoriteIcon();
        updatePlayPauseIcon();
    }

    private void updatePlayModeIcon() {
        // Modes 0 to 3 each map to an icon; any other value leaves the current icon.
        int playMode = PlayerSettings.getInstance().mode;
        switch (playMode) {
            case 0:
                playModeButton.setImageResource(R.drawable.mode_list);
                break;
            case 2:
                playModeButton.setImageResource(R.drawable.mode_single_cycle);
                break;
            case 1:
                playModeButton.setImageResource(R.drawable.mode_list_cycle);
                break;
            case 3:
                playModeButton.setImageResource(R.drawable.mode_random);
                break;
        }
    }

    private void updatePlayPauseIcon() {
        if (playButton != null) {
            playButton.setImageResource(PlaybackController.isPlaying() ? R.drawable.lock_screen_pause_button_default : R.drawable.lock_screen_play_button_default);
        }
        if (progressHandler != null) {
            // Removing pending messages first keeps repeated play-state updates from stacking
            // parallel one-second loops.
            progressHandler.removeMessages(0);
            progressHandler.sendEmptyMessage(0);
        }
    }

    private void updateTime() {
        if (timeText != null) {
            // Always 24-hour HH:mm, whatever the system's 12-hour setting.
            SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
            timeText.setText(format.format(System.currentTimeMillis()));
        }
    }

    private void updateTitle() {
        Song song = PlaybackController.getCurrentSong();
        if (song != null && titleText != null) {
            // Written as "title-artist" with no spaces; with no current song the previous text
            // stays.
            titleText.setText(song.getTitle() + "-" + song.getArtist());
        }
    }
}
