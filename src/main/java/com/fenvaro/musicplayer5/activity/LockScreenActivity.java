/*
 * Lock-screen player that shows the clock, date, current song, cover and transport buttons above
 * the keyguard. initActivity finds the views, draws everything, binds clicks to PlaybackController
 * and registers two receivers: one for the service's update actions plus the minute tick, and one
 * that closes the screen on the Home key. A main-looper handler writes position and duration text
 * once a second while playing. A rightward swipe past a third of the screen width dismisses the
 * activity; a shorter swipe slides the content back. onDestroy unregisters both receivers and
 * clears the handler.
 */
package com.fenvaro.musicplayer5.activity;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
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

import com.fenvaro.musicplayer5.CooApplication;
import com.fenvaro.musicplayer5.service.MusicService;
import com.fenvaro.musicplayer5.service.PlaybackController;

import lib.music.data.media.store.model.Song;
import lib.music.ui.utils.ImageLoader;
import lib.music.ui.utils.SettingsHelper;
import lib.music.ui.utils.TimeFormatter;
import lib.music.ui.utils.media.ArtworkUtils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 锁屏界面
 */
public class LockScreenActivity extends BaseActivity {

    private RelativeLayout contentLayout;
    private ImageView bgCoverView;
    private ImageView coverView;
    private TextView timeText;
    private TextView dateText;
    private TextView titleText;
    private TextView songTimeText;
    private ImageView playModeButton;
    private ImageView favoriteButton;
    private ImageView prevButton;
    private ImageView nextButton;
    private ImageView playButton;
    private ImageView animView;
    /**
     * Raw X at ACTION_DOWN; MOVE and UP measure the drag from this point.
     */
    private float touchStartX;
    private ProgressHandler handler;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lock_screen;
    }

    @Override
    protected void initActivity() {
        // Created before initDisplay, because refreshAll ends in updatePlayStateIcon, which posts
        // the first progress tick.
        handler = new ProgressHandler(this);
        contentLayout = findViewById(R.id.contentLayout);
        bgCoverView = findViewById(R.id.iv_bg_cover);
        coverView = findViewById(R.id.iv_cover);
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
        initDisplay();
        bindControls();
        registerReceivers();
    }

    private void initDisplay() {
        // The locale's long date followed by the abbreviated weekday name from pattern E. It is
        // written once here, and only the time is refreshed afterwards.
        java.text.DateFormat dateFormat = android.text.format.DateFormat.getLongDateFormat(LockScreenActivity.this);
        SimpleDateFormat week = new SimpleDateFormat("E", Locale.getDefault());
        dateText.setText(dateFormat.format(System.currentTimeMillis())
                + " " + week.format(System.currentTimeMillis()));
        updateTime();
        // The hint drawable is cast to AnimationDrawable, so the resource must be an animation
        // list or this throws ClassCastException.
        animView.setImageDrawable(getResources().getDrawable(R.drawable.lock_screen_left_tips));
        ((AnimationDrawable) animView.getDrawable()).start();
        refreshAll();
    }

    private void bindControls() {
        setOnClickViews(
                playModeButton,
                favoriteButton,
                prevButton,
                nextButton,
                playButton);
    }

    private void registerReceivers() {
        IntentFilter updateFilter = new IntentFilter();
        updateFilter.addAction("cn.voilet.musicplaypro.UPDATE_MUSIC_INFO");
        updateFilter.addAction("cn.voilet.musicplaypro.UPDATE_PLAY_STATE");
        updateFilter.addAction("cn.voilet.musicplaypro.UPDATE_PLAYLIST");
        updateFilter.addAction("cn.voilet.musicplaypro.UPDATE_PLAY_MODE");
        // ACTION_TIME_TICK arrives once a minute, which keeps the HH:mm clock current.
        updateFilter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(updateReceiver, updateFilter);

        // This broadcast carries a reason extra, and homeKeyReceiver finishes the screen only when
        // the reason is homekey.
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeKeyReceiver, homeFilter);
    }

    @Override
    public void onViewClick(View view, int resId) {
        // Each button only calls PlaybackController. The icons are redrawn by updateReceiver, not
        // in this method.
        if (resId == R.id.iv_play_mode) {
            PlaybackController.switchPlayMode();
        } else if (resId == R.id.iv_favorite) {
            PlaybackController.toggleFavorite();
        } else if (resId == R.id.iv_prev) {
            PlaybackController.skip(false);
        } else if (resId == R.id.iv_next) {
            PlaybackController.skip(true);
        } else if (resId == R.id.iv_play) {
            PlaybackController.playOrPause();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Lets the window show over the lock screen and dismiss a non-secure keyguard. The flags
        // are set once the window is attached.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }

    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("cn.voilet.musicplaypro.UPDATE_MUSIC_INFO".equals(action)) {
                // 更新背景、歌名、播放模式、收藏状态、播放暂停状态
                refreshAll();
            } else if ("cn.voilet.musicplaypro.UPDATE_PLAY_STATE".equals(action)) {
                // 播放暂停状态
                updatePlayStateIcon();
            } else if ("cn.voilet.musicplaypro.UPDATE_PLAYLIST".equals(action)) {
                // 收藏状态
                updateFavoriteIcon();
            } else if ("cn.voilet.musicplaypro.UPDATE_PLAY_MODE".equals(action)) {
                // 播放模式
                updatePlayModeIcon();
            } else if (Intent.ACTION_TIME_TICK.equals(action)) {
                // 更新时间
                updateTime();
            }
        }
    };

    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any other reason, such as the recent-apps key, leaves the screen open.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                if ("homekey".equals(reason)) {
                    finish();
                }
            }
        }
    };

    @Override
    protected void refreshPlayback() {
        // Any playback refresh requested by the base class redraws the whole screen.
        refreshAll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the calls are wrapped.
        try {
            unregisterReceiver(updateReceiver);
            unregisterReceiver(homeKeyReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    private void updateTime() {
        if (timeText != null) {
            // 24-hour clock, hours and minutes zero-padded to two digits each.
            SimpleDateFormat df = new SimpleDateFormat("HH:mm", Locale.getDefault());
            timeText.setText(df.format(System.currentTimeMillis()));
        }
    }

    private void updateFavoriteIcon() {
        if (favoriteButton != null)
            favoriteButton.setImageResource(PlaybackController.isFavorite(this) ? R.drawable.lock_screen_like_on : R.drawable.lock_screen_like);
    }

    /**
     * 刷新所有
     */
    private void refreshAll() {
        // updatePlayStateIcon runs last and restarts the progress loop. The earlier steps each
        // read the current song or mode on their own.
        updateBackground();
        updateTitle();
        updatePlayModeIcon();
        updateFavoriteIcon();
        updatePlayStateIcon();
    }

    private void updatePlayModeIcon() {
        int mode = CooApplication.getInstance().getPlayMode();
        // Modes 0 to 3 map to the list, list cycle, single cycle and random icons. Any other value
        // leaves the previous icon in place.
        switch (mode) {
            case 0:
                playModeButton.setImageResource(R.drawable.mode_list);
                break;
            case 1:
                playModeButton.setImageResource(R.drawable.mode_list_cycle);
                break;
            case 2:
                playModeButton.setImageResource(R.drawable.mode_single_cycle);
                break;
            case 3:
                playModeButton.setImageResource(R.drawable.mode_random);
                break;
        }
    }

    private void updatePlayStateIcon() {
        if (playButton != null)
            playButton.setImageResource(PlaybackController.isPlaying() ?
                    R.drawable.lock_screen_pause_button_default
                    : R.drawable.lock_screen_play_button_default);
        if (handler != null) {
            // Restarts the single progress loop so the time text resumes or shows a final value
            // after a pause.
            handler.removeMessages(0);
            handler.sendEmptyMessage(0);
        }
    }

    private void updateBackground() {
        // Covers load only when the cover-background setting is on. Otherwise both image views
        // keep what they already show.
        if (SettingsHelper.getInstance().isShowCoverBackground()) {
            Song audio = PlaybackController.getCurrentSong();
            if (audio == null) {
                return;
            }
            String obj = ArtworkUtils.getArtworkUri(this, audio.getId(), audio.getAlbumId());
            // The same artwork URI and the same arguments are loaded into both the full background
            // and the small cover view.
            ImageLoader.load(this, obj, R.drawable.bg_1, 200, bgCoverView);
            ImageLoader.load(this, obj, R.drawable.bg_1, 200, coverView);
        }
    }

    private void updateTitle() {
        Song audio = PlaybackController.getCurrentSong();
        if (audio == null) {
            return;
        }
        if (titleText != null)
            titleText.setText(audio.getTitle() + "-" + audio.getArtist());
    }


    private int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = event.getRawX();
                break;
            case MotionEvent.ACTION_UP:
                float endX = event.getRawX();
                float dx = endX - touchStartX;
                // Only a rightward drag counts: dx must exceed a third of the width, for example
                // more than 360 pixels on a 1080-pixel screen. A leftward or shorter drag springs
                // back.
                if (dx > getScreenWidth() / 3f) {
                    // No enter animation, and slide_right_out as the exit animation, as the
                    // activity finishes.
                    overridePendingTransition(0, R.anim.slide_right_out);
                    finish();
                } else {
                    animateBack(dx);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                endX = event.getRawX();
                dx = endX - touchStartX;
                // The content follows the finger in both directions while dragging.
                contentLayout.setTranslationX(dx);
                break;
        }
        // Returns true for every event so MOVE and UP keep arriving after DOWN.
        return true;
    }

    private void animateBack(float dx) {
        // Animates translationX from the release offset back to 0 over 500 ms, slowing down toward
        // the end.
        ValueAnimator animator = ValueAnimator.ofFloat(dx, 0);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(500);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                contentLayout.setTranslationX(value);
            }
        });
        animator.start();
    }

    /**
     * Main-looper handler that rewrites the song time text once a second. The weak reference lets
     * the activity be collected while ticks are queued.
     */
    private static class ProgressHandler extends Handler {

        private WeakReference activityRef;

        public ProgressHandler(LockScreenActivity lockScreenActivity) {
            super(Looper.getMainLooper());
            activityRef = new WeakReference(lockScreenActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LockScreenActivity lockScreenActivity = (LockScreenActivity) activityRef.get();
            if (lockScreenActivity == null) {
                return;
            }
            if (msg.what != 0) {
                return;
            }
            if (MusicService.getInstance() == null)
                return;
            // Position and duration are kept as long values and formatted by TimeFormatter as
            // position/duration.
            long position = MusicService.getInstance().getPosition();
            long duration = MusicService.getInstance().getDuration();
            if (lockScreenActivity.songTimeText != null)
                lockScreenActivity.songTimeText.setText(TimeFormatter.formatTime(position)
                        + "/" + TimeFormatter.formatTime(duration));
            if (MusicService.getInstance().isPlaying()) {
                // Reschedules only while playing, so a paused player shows its last position and
                // the loop ends.
                sendEmptyMessageDelayed(0, 1000);
            }
        }
    }
}
