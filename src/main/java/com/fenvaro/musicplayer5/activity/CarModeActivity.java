/*
 * Full-screen car mode player tied to the music service. It shows the current song over a blurred
 * cover, passes the car view's button clicks to PlaybackController, and redraws parts of itself
 * when song info, play state, play mode or playlist broadcasts arrive. initViews creates the
 * progress handler, finds the views, loads an optional banner and draws the current song. A
 * main-looper handler then repaints progress once a second while music plays. onServiceConnected
 * redraws once binding completes, and onDestroy unregisters the receiver, stops the ticks and
 * releases the banner.
 */
package com.fenvaro.musicplayer5.activity;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.voilet.musicplaypro.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fenvaro.library.CarModeView;
import com.fenvaro.marquee.MarqueeSweepGradientView;
import com.fenvaro.marquee.MarqueeHelper;
import com.fenvaro.musicbase.activity.BaseServiceActivity;
import com.fenvaro.musicplayer5.CooApplication;
import com.fenvaro.musicplayer5.fragment.QueueFragment;
import com.fenvaro.musicplayer5.helper.SongMenus;
import com.fenvaro.musicplayer5.service.MusicService;
import com.fenvaro.musicplayer5.service.PlaybackController;

import lib.music.data.media.store.model.Song;
import app.musicplayer.ui.cover.ArtUrlBuilder;

import java.lang.ref.WeakReference;

import jp.wasabeef.glide.transformations.BlurTransformation;
import net.fenvaro.android.xmlparser.AdHelper;
import net.fenvaro.android.xmlparser.ads.AdManager;

/**
 * 车载模式
 */
public class CarModeActivity extends BaseServiceActivity implements CarModeView.OnCarModeListener {

    private ImageView bgDefaultView;
    private ImageView bgCoverView;
    private CarModeView carModeView;
    private MarqueeSweepGradientView marqueeView;
    private FrameLayout adLayout;
    private AdManager.BannerView adView;
    /**
     * Messages with what 0 repaint progress. Removing them ends the once-a-second loop.
     */
    private ProgressHandler handler;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_car_mode;
    }

    @Override
    protected void initViews() {
        // The handler must exist before findViews, because updateMusicInfo at the end of it posts
        // the first progress message.
        handler = new ProgressHandler(this);
        findViews();
        registerUpdateReceiver();
    }

    private void findViews() {
        bgDefaultView = findViewById(R.id.iv_bg_default);
        bgCoverView = findViewById(R.id.iv_bg_cover);
        carModeView = findViewById(R.id.car_mode_view);
        marqueeView = findViewById(R.id.marquee_view);
        // The default cover is blurred into its own background view up front, whether or not a
        // song is current.
        loadBlurredCover(bgDefaultView, CarModeView.getDefaultAlbumCover());
        carModeView.setOnCarModeListener(this);
        // The banner is only requested when the app is not ad-free. Otherwise adView and adLayout
        // stay null, which onDestroy checks.
        if(!AdHelper.isAdFree(this)){
            adLayout = findViewById(R.id.ad_layout);
            adView = AdManager.getInstance().loadBanner(this,adLayout);
        }
        updateMusicInfo();
    }

    private void loadBlurredCover(ImageView imageView, Object albumCover) {
        // Glide refuses to start a load for a destroyed activity, so late calls, such as one from
        // a broadcast arriving during finish, return early.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        Glide.with(this)
                .load(albumCover)
                .apply(RequestOptions.bitmapTransform(new BlurTransformation(10, 10)))
                .into(imageView);
    }

    private void updateFavorite() {
        // A playlist broadcast only redraws the heart icon. With no current song the icon keeps
        // its previous state.
        Song currentSong = PlaybackController.getCurrentSong();
        if (carModeView != null && currentSong != null) {
            carModeView.setFavorite(PlaybackController.isFavorite(this));
        }
    }

    /**
     * 更新歌曲信息、播放状态、播放模式、收藏状态
     */
    private void updateMusicInfo() {
        Song currentSong = PlaybackController.getCurrentSong();
        // With no current song nothing is redrawn and the progress loop is not restarted, so the
        // screen keeps what it last showed.
        if (currentSong == null) {
            return;
        }
        // The cover path is built from the song id and album id and blurred into the cover
        // background, over the default set in findViews.
        String albumCover = ArtUrlBuilder.getCoverPath(this, currentSong.getId(), currentSong.getAlbumId());
        loadBlurredCover(bgCoverView, albumCover);
        if (carModeView != null) {
            carModeView.setSongInfo(currentSong.getTitle(), currentSong.getArtist());
            carModeView.setPlaying(PlaybackController.isPlaying());
            carModeView.setPlayMode(getPlayModeIndex());
            carModeView.setFavorite(PlaybackController.isFavorite(this));
        }
        MarqueeHelper.onPlayStateChanged(this, marqueeView, PlaybackController.isPlaying());
        if (handler != null) {
            // Removing any pending tick before posting a new one keeps a single progress loop
            // alive. Without it, each refresh would start another once-a-second chain.
            handler.removeMessages(0);
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * 更新播放模式
     */
    private void updatePlayMode() {
        if (carModeView != null) {
            carModeView.setPlayMode(getPlayModeIndex());
        }
    }

    /**
     * 更新播放状态
     */
    private void updatePlayState() {
        if (carModeView != null) {
            carModeView.setPlaying(PlaybackController.isPlaying());
        }
        if (handler != null) {
            // This is the same restart as in updateMusicInfo. After a pause the handler draws one
            // last position and stops rescheduling, and after resuming it ticks again.
            handler.removeMessages(0);
            handler.sendEmptyMessage(0);
        }
        MarqueeHelper.onPlayStateChanged(this, marqueeView, PlaybackController.isPlaying());
    }

    @Override
    protected Class<? extends Service> getServiceClass() {
        return MusicService.class;
    }

    @Override
    protected void onServiceConnected() {
        // Redraws once binding completes, since updateMusicInfo in initViews may have run before
        // the service state was readable.
        updateMusicInfo();
    }

    @Override
    public void onPlayModeClick(int playPosition) {
        PlaybackController.switchPlayMode();
    }

    /**
     * Mode values 0 to 3 pass through unchanged, and any other value, such as -1 or 4, falls back
     * to 0.
     */
    private int getPlayModeIndex() {
        if (CooApplication.getInstance().getPlayMode() == 0) {
            return 0;
        } else if (CooApplication.getInstance().getPlayMode() == 1) {
            return 1;
        } else if (CooApplication.getInstance().getPlayMode() == 2) {
            return 2;
        } else if (CooApplication.getInstance().getPlayMode() == 3) {
            return 3;
        }
        return 0;
    }

    /**
     * Each action refreshes only the part of the screen it affects. A playlist change is handled
     * as a possible change to the current song's favorite state.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("cn.voilet.musicplaypro.UPDATE_MUSIC_INFO".equals(action)) {
                updateMusicInfo();
            } else if ("cn.voilet.musicplaypro.UPDATE_PLAY_STATE".equals(action)) {
                updatePlayState();
            } else if ("cn.voilet.musicplaypro.UPDATE_PLAY_MODE".equals(action)) {
                updatePlayMode();
            } else if ("cn.voilet.musicplaypro.UPDATE_PLAYLIST".equals(action)) {
                updateFavorite();
            }
        }
    };

    private void registerUpdateReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.voilet.musicplaypro.UPDATE_MUSIC_INFO");
        filter.addAction("cn.voilet.musicplaypro.UPDATE_PLAY_STATE");
        filter.addAction("cn.voilet.musicplaypro.UPDATE_PLAY_MODE");
        filter.addAction("cn.voilet.musicplaypro.UPDATE_PLAYLIST");
        // The receiver is registered in initViews and unregistered only in onDestroy, so updates
        // also arrive while the activity is paused.
        registerReceiver(updateReceiver, filter);
    }

    @Override
    public void onPlayClick() {
        PlaybackController.playOrPause();
    }

    @Override
    public void onPrevClick() {
        PlaybackController.skip(false);
    }

    @Override
    public void onNextClick() {
        PlaybackController.skip(true);
    }

    @Override
    public void onQueueClick() {
        if (SongMenus.isClickAllowed()) {
            QueueFragment.newInstance(true).show(getSupportFragmentManager(), "QueueDialogFragment");
        }
    }

    @Override
    public void onFavoriteClick() {
        PlaybackController.toggleFavorite();
    }

    @Override
    public void onCloseClick() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-syncs the marquee with the current playing flag each time the screen returns to the
        // foreground.
        MarqueeHelper.refresh(this, marqueeView, PlaybackController.isPlaying());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the call is wrapped.
        try {
            unregisterReceiver(updateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (handler != null) {
            // Stops the progress loop so no tick runs after the activity is gone.
            handler.removeMessages(0);
        }
        if(adView!=null){
            // The banner is destroyed and both references are cleared, so the ad views are not
            // held past the activity's life.
            adView.destroy();
            adView = null;
        }
        if(adLayout!=null){
            adLayout.removeAllViews();
            adLayout = null;
        }
    }

    /**
     * Main-looper handler that repaints progress once a second. The weak reference lets the
     * activity be collected while messages are still queued.
     */
    private static class ProgressHandler extends Handler {

        private WeakReference activityRef;

        public ProgressHandler(CarModeActivity carModeActivity) {
            super(Looper.getMainLooper());
            activityRef = new WeakReference(carModeActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CarModeActivity carModeActivity = (CarModeActivity) activityRef.get();
            // Stops quietly if the activity was collected, the message is not a progress tick, or
            // the service instance does not exist.
            if (carModeActivity == null || msg.what != 0 || MusicService.getInstance() == null) {
                return;
            }
            // Position and duration are narrowed to int before being passed to setProgress.
            int position = (int) MusicService.getInstance().getPlayPosition();
            int duration = (int) MusicService.getInstance().getDuration();
            if (carModeActivity.carModeView != null) {
                carModeActivity.carModeView.setProgress(position, duration);
            }
            // Reschedules itself one second later only while playing. A paused player gets one
            // final repaint and then the loop ends.
            if (MusicService.getInstance().isPlayingNow() && carModeActivity.handler != null) {
                carModeActivity.handler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    }
}
