/*
 * Runs the player's main screen: a drawer menu, a search toolbar, library entry rows and a sliding
 * panel whose collapsed bar and expanded PlayFragment control the current song through
 * PlaybackController and MusicService. initViews builds everything in a fixed order (handler,
 * views, listeners, broadcast receiver, launch intent, permission helpers) so that later steps can
 * rely on the handler and bound views already existing. Playback changes come back through
 * updateReceiver, which routes each broadcast action to a small refresh method. UiHandler polls
 * the service for progress once a second while music plays and re-shows the promotion icon every
 * ten seconds. Library and drawer actions pass through runWithStoragePermission, which also
 * imports lyrics, and through AdGate before a fragment or activity opens.
 */
package com.fenvaro.musicplayer5.ui.activity;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.voilet.musicplaypro.R;

import com.fenvaro.library.RoundProgressView;
import com.fenvaro.marquee.MarqueeConfig;
import com.fenvaro.marquee.MarqueeHelper;
import com.fenvaro.marquee.MarqueeSmallCircleView;
import com.fenvaro.marquee.ui.MarqueeSettings3Activity;
import com.fenvaro.marquee.view.MarqueeView;
import com.fenvaro.musicbase.activity.BaseServiceActivity;
import com.fenvaro.musicbase.activity.SuspensionPermissionActivity;
import com.fenvaro.musicplayer5.activity.CarModeActivity;
import com.fenvaro.musicbase.tempo.TempoFragment;
import com.fenvaro.musicbase.tempo.TempoSettings;
import audio.player.AudioPlayerManager;
import com.fenvaro.musicplayer5.helper.SongMenus;
import com.fenvaro.musicplayer5.helper.VolumeOverlay;
import com.fenvaro.musicplayer5.dialog.ActivityHelper;
import com.fenvaro.musicplayer5.fragment.AlbumListFragment;
import com.fenvaro.musicplayer5.fragment.ArtistListFragment;
import com.fenvaro.musicplayer5.fragment.FolderFragment;
import com.fenvaro.musicplayer5.fragment.PlayFragment;
import com.fenvaro.musicplayer5.fragment.PlaylistFragment;
import com.fenvaro.musicplayer5.fragment.QueueFragment;
import com.fenvaro.musicplayer5.fragment.SearchFragment;
import com.fenvaro.musicplayer5.fragment.TrackListFragment;
import com.fenvaro.musicplayer5.service.MusicService;
import com.fenvaro.musicplayer5.service.PlaybackController;
import com.fenvaro.musicplayer5.ui.view.SearchToolbar;
import com.fenvaro.musicplayer5.ui.view.SlidingUpPanelLayout;
import com.fenvaro.video.ui.activity.VideoActivity;
import com.google.android.material.navigation.NavigationView;

import shared.common.ui.util.TimeFormatter;
import app.res.misc.ToastUtils;
import shared.core.media.library.data.callback.ImportCallback;
import lib.music.data.media.store.model.Song;
import app.ui.util.LyricFileUtils;
import app.musicplayer.ui.AdGate;
import app.musicplayer.ui.ImageLoader;
import shared.core.music.util.NavigationStyler;
import app.musicplayer.ui.PermissionHelper;
import app.musicplayer.ui.PlayerSettings;
import app.musicplayer.ui.cover.ArtUrlBuilder;
import shared.core.permission.FloatWindowPermission;
import shared.core.promo.ad.launch.AdLauncher;
import app.sleeptimer.SleepTimerLauncher;
import shared.core.sleep.picker.PickerCallback;
import shared.core.sleep.timer.SleepTimerActions;
import shared.core.sleep.timer.listener.TimerEndListener;
import com.fenvaro.musicplayer5.widget.WidgetHelper;
import lib.music.widget.WidgetSync;

import java.lang.ref.WeakReference;
import java.util.Locale;

import net.fenvaro.android.xmlparser.PromotionManager;
import net.fenvaro.android.xmlparser.gift.GiftWithGameActivity;
import net.fenvaro.android.xmlparser.utils.PromotionUtils;

/**
 * Fills the BaseServiceActivity hooks: getLayoutId names the layout, initViews builds the screen,
 * getServiceClass names MusicService, and onServiceConnected redraws the now-playing views and
 * PlayFragment data once the service is bound.
 */
public class MainActivity extends BaseServiceActivity {

    private DrawerLayout drawerLayout;
    private SlidingUpPanelLayout slidingLayout;
    private SearchToolbar searchToolbar;
    private LinearLayout trackItem;
    private LinearLayout playlistItem;
    private LinearLayout artistItem;
    private LinearLayout albumItem;
    private LinearLayout folderItem;
    private LinearLayout videoItem;
    private ImageView coverView;
    private ImageView dropdownView;
    private ImageView playView;
    private ImageView queueView;
    private ImageView favoriteView;
    private ImageView moreView;
    private LinearLayout titleLayout;
    private TextView musicTitleView;
    private TextView artistView;
    private RelativeLayout playButtonLayout;
    private RoundProgressView roundProgressView;
    private TextView emptyTextView;
    private ImageView playModeView;
    private ImageView bottomQueueView;
    private ImageView prevView;
    private ImageView nextView;
    private ImageView bottomPlayView;
    private ImageView pitchView;
    private ImageView speedView;
    private TextView positionTextView;
    private TextView durationTextView;
    private TextView speedTextView;
    private SeekBar playSeekBar;
    private NavigationView navigationView;
    private MenuItem sleepTimerItem;
    private TextView sleepTimeTextView;
    private MenuItem slideItem;
    private CheckBox slideCheckBox;
    private MenuItem marqueeItem;
    private MarqueeSmallCircleView marqueeCircleView;
    private MenuItem adItem;
    private TextView badgeTextView;
    private ViewGroup promotionLayout;
    private ImageView promotionIconView;
    private TextView promotionInfoView;
    private MarqueeView marqueeView;
    private PlayFragment playFragment;
    private PermissionHelper storagePermission;
    private PermissionHelper audioPermission;
    /**
     * Makes the non-forced audio permission request happen only on the first panel expansion of
     * this activity instance; requestAudioPermission clears it.
     */
    private boolean firstPanelExpand = true;
    /**
     * Makes the startup ad show only on the first window focus gain of this activity instance, not
     * on every return from another screen.
     */
    private boolean firstWindowFocus = true;
    /**
     * Created in initViews before bindViews, because bindViews reaches setupNavigation (message
     * 101) and refreshNowPlaying (message 100), and both post to it.
     */
    private UiHandler handler;

    /**
     * Registered in registerUpdateReceiver with exactly these actions and unregistered in
     * onDestroy. Each action triggers only the narrow refresh it needs, so a cover change does not
     * reload the title, and a play-state change also updates the progress loop through
     * updatePlayPauseIcons.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("cn.voilet.musicplaypro.UPDATE_MUSIC_INFO".equals(action)) {
                refreshNowPlaying();
            } else if ("cn.voilet.musicplaypro.UPDATE_PLAY_STATE".equals(action)) {
                updatePlayPauseIcons();
                if (marqueeView != null) {
                    MarqueeHelper.onPlayStateChanged(MainActivity.this, marqueeView, PlaybackController.isPlaying());
                }
            } else if ("cn.voilet.musicplaypro.UPDATE_COVER".equals(action)) {
                updateCover(PlaybackController.getCurrentSong());
            } else if ("cn.voilet.musicplaypro.CHANGE_MUSIC_INFO".equals(action)) {
                updateSongInfo(PlaybackController.getCurrentSong());
            } else if ("cn.voilet.musicplaypro.UPDATE_PLAYLIST".equals(action)) {
                updateFavoriteIcon();
            } else if ("cn.voilet.musicplaypro.UPDATE_PLAY_MODE".equals(action)) {
                updatePlayModeIcon();
            } else if ("cn.voilet.musicplaypro.action.MAIN_EXIT_ACTION".equals(action)) {
                // The exit action finishes this screen, so the app exits.
                finish();
            } else if ("cn.voilet.musicplaypro.REMOVE_SLIDE".equals(action)) {
                if (slideCheckBox != null) slideCheckBox.setChecked(false);
            } else if (SleepTimerActions.getAction(context).equals(action)) {
                // A missing extra reads as 0, so the label is cleared and the off icon shown. For
                // example, 90000 gives the formatted time and the on icon, and 0 means no timer is
                // running.
                long timeLeft = intent.getLongExtra("sleep_time", 0);
                if (sleepTimeTextView != null) sleepTimeTextView.setText(timeLeft > 0 ? TimeFormatter.format(timeLeft) : "");
                if (sleepTimerItem != null) sleepTimerItem.setIcon(timeLeft > 0 ? R.drawable.sidebar_ic2_time_on : R.drawable.sidebar_ic2_time);
            }
        }
    };

    /**
     * Holds the activity only weakly, so messages waiting in the main looper queue do not keep a
     * finished activity alive. It runs on the main looper, so it may touch views directly.
     */
    private static class UiHandler extends Handler {
        private WeakReference activityRef;

        public UiHandler(MainActivity activity) {
            super(Looper.getMainLooper());
            activityRef = new WeakReference<>(activity);
        }

        // 100 refreshes the playback progress, 101 rotates the promotion icon
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The activity may already have been collected while a delayed message waited, and
            // then the message is dropped without rescheduling, which ends the loop.
            MainActivity activity = (MainActivity) activityRef.get();
            if (activity == null) return;
            switch (msg.what) {
                case 100:
                    if (MusicService.getInstance() != null) {
                        // Position and duration come back as longs and are narrowed to int for the
                        // views. For example, 65000 of 200000 sets the seek bar max to 200000 and
                        // progress to 65000, and the round view gets the same pair.
                        int position = (int) MusicService.getInstance().getPlayPosition();
                        int duration = (int) MusicService.getInstance().getDuration();
                        if (activity.roundProgressView != null) activity.roundProgressView.setProgress(position, duration);
                        if (activity.playSeekBar != null && activity.positionTextView != null && activity.durationTextView != null) {
                            activity.playSeekBar.setMax(duration);
                            activity.playSeekBar.setProgress(position);
                            activity.positionTextView.setText(TimeFormatter.format(position));
                            activity.durationTextView.setText(TimeFormatter.format(duration));
                        }
                        // Reschedules itself only while playing, so the loop stops on pause.
                        // updatePlayPauseIcons restarts it on the next play-state change. If the
                        // service is gone, nothing is rescheduled.
                        if (MusicService.getInstance().isPlaying()) sendEmptyMessageDelayed(100, 1000);
                    }
                    break;
                case 101:
                    PromotionManager.showPromotionIcon(activity, activity.promotionLayout, activity.promotionIconView, activity.promotionInfoView);
                    // Unlike the progress loop, this one always reschedules and stops only through
                    // removeCallbacksAndMessages in onDestroy or when the weak reference is
                    // cleared.
                    sendEmptyMessageDelayed(101, 10000);
                    break;
            }
        }
    }

    @Override
    protected void initViews() {
        PromotionManager.initialize(this, false);
        handler = new UiHandler(this);
        // Must run before setupListeners, which dereferences the bound views, and before
        // registerUpdateReceiver, whose callbacks assume the views exist.
        bindViews();
        setupListeners();
        registerUpdateReceiver();
        handleLaunchIntent();
        // Runs two seconds later, by which time the storagePermission helper created below exists.
        // A call made now would find it null and do nothing.
        handler.postDelayed(this::onDelayedInit, 2000);
        storagePermission = PermissionHelper.storagePermissionRequest(this);
        audioPermission = PermissionHelper.audioPermissionRequest(this);
        // Also called before each library fragment opens in the open* methods, so the check
        // repeats on navigation.
        ActivityHelper.showIfExpired(this);
    }

    @Override
    protected void onServiceConnected() {
        refreshNowPlaying();
        if (playFragment != null) playFragment.refreshData();
    }

    @Override
    protected void setGiftBadgeVisibility(int visibility) {
        if (searchToolbar != null) searchToolbar.setGiftBadgeViewVisibility(visibility);
    }

    @Override
    protected void refreshGiftBadge() {
        if (searchToolbar != null) searchToolbar.resetGiftBadge();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A tap that lands outside the toolbar while search is open only closes the search;
        // returning true consumes the down event so nothing underneath reacts to it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && searchToolbar != null && searchToolbar.isOutsideToolbar(ev.getX(), ev.getY()) && searchToolbar.isSearching()) {
            searchToolbar.exitSearch();
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public boolean isSlidingPanelExpanded() {
        return slidingLayout != null && slidingLayout.isPanelExpanded();
    }

    /**
     * Adds the fragment on top of main_container instead of replacing it and records it on the
     * back stack, so onBackPressed can pop it with popBackStackImmediate. Null input is ignored.
     */
    public void openFragment(Fragment fragment) {
        if (fragment == null) return;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_left_exit, R.anim.fragment_slide_left_enter, R.anim.fragment_slide_right_exit);
        transaction.add(R.id.main_container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * When force is true it asks every time. Otherwise it asks only on the first call, which comes
     * from onPanelExpanded.
     */
    public void requestAudioPermission(boolean force) {
        if (force) {
            if (audioPermission != null) audioPermission.checkAndRequest(null);
        } else if (firstPanelExpand) {
            firstPanelExpand = false;
            if (audioPermission != null) audioPermission.checkAndRequest(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is offered to the lyric importer first, whatever the request code, before
        // the checks below.
        LyricFileUtils.handleImportResult(this, requestCode, resultCode, data);
        // 123 is the request code used by openMarqueeSettings, so returning from that screen
        // reapplies the marquee and its drawer indicator.
        if (requestCode == 123) {
            MarqueeHelper.refresh(this, marqueeView, PlaybackController.isPlaying());
            MarqueeHelper.updateCircleView(this, marqueeCircleView);
        }
        // When AdLauncher claims the result and the service is running, the notification is
        // rebuilt.
        if (AdLauncher.consumeResult(this, requestCode) && MusicService.getInstance() != null) {
            MusicService.getInstance().updateNotification();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handled in priority order: close the drawer, then leave the lyric view or
        // collapse the expanded panel, then pop a library fragment, and only with an empty back
        // stack fall through to the default finish.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else if (slidingLayout.isPanelExpanded()) {
            // When PlayFragment hides an open lyric layout it returns true, and that back press
            // ends there with the panel still expanded.
            if (playFragment != null && playFragment.hideLyricLayout()) return;
            slidingLayout.collapsePanel();
        } else if (!getSupportFragmentManager().popBackStackImmediate()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so this guard keeps destroy going.
        try {
            unregisterReceiver(updateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clears pending progress and promotion messages, the delayed init and any pending drawer
        // close so none of them runs after destroy.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        MarqueeHelper.release();
        VolumeOverlay.getInstance().release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the expanded player shows no lyrics, PlayFragment gets first chance at the key. If
        // it consumes the key, the volume overlay is released so the two do not both react.
        if (slidingLayout.isPanelExpanded() && playFragment != null && !playFragment.isLyricVisible()) {
            if (playFragment.onVolumeKeyDown(keyCode)) {
                VolumeOverlay.getInstance().release();
                return true;
            }
        }
        // Otherwise the shared volume overlay may take the key, and anything it rejects goes to
        // the default handling.
        if (VolumeOverlay.getInstance().handleVolumeKey(this, keyCode)) return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each result is passed to both helpers, since either one may have made the request.
        storagePermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
        audioPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The gift menu entry and its badge count are refreshed on every resume, because the
        // ad-free state and gift count can change while other screens are open. A count of 0 hides
        // the badge.
        if (PromotionUtils.isPromotionEnabled(this) && !PromotionManager.isAdFree()) {
            adItem.setVisible(true);
            if (PromotionManager.getGiftCount() > 0) {
                badgeTextView.setText(String.valueOf(PromotionManager.getGiftCount()));
                badgeTextView.setVisibility(View.VISIBLE);
            } else {
                badgeTextView.setVisibility(View.GONE);
            }
        } else {
            adItem.setVisible(false);
        }
        // If floating-window permission was revoked elsewhere, unchecking fires the checkbox
        // listener, which clears the saved floating flag and releases the floating controls.
        if (slideCheckBox != null && !FloatWindowPermission.getInstance().isGranted(this)) slideCheckBox.setChecked(false);
        MarqueeHelper.refresh(this, marqueeView, PlaybackController.isPlaying());
        // With storage already granted, this resolves at once and runs a lyric import on each
        // resume with no follow-up action.
        if (PermissionHelper.hasStoragePermission(this)) runWithStoragePermission(null);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Both conditions are needed: focus can be lost and regained many times, and only the
        // first gain triggers the ad.
        if (firstWindowFocus && hasFocus) {
            firstWindowFocus = false;
            AdLauncher.showStartupAd(this);
        }
    }

    @Override
    public void onViewClicked(View v, int vid) {
        // Library rows follow one chain: storage permission, then lyric import, then the ad gate,
        // then ActivityHelper.showIfExpired, and finally openFragment or, for video, a new
        // activity.
        if (vid == R.id.item_track) {
            runWithStoragePermission(this::openTracks);
        } else if (vid == R.id.item_playlist) {
            runWithStoragePermission(this::openPlaylistsWithAd);
        } else if (vid == R.id.item_artist) {
            runWithStoragePermission(this::openArtistsWithAd);
        } else if (vid == R.id.item_album) {
            runWithStoragePermission(this::openAlbumsWithAd);
        } else if (vid == R.id.item_folder) {
            runWithStoragePermission(this::openFoldersWithAd);
        } else if (vid == R.id.item_video) {
            runWithStoragePermission(this::openVideoLibraryWithAd);
        } else if (vid == R.id.emptyText) {
            // The empty-state text also starts playback, but only once storage access is granted.
            runWithStoragePermission(PlaybackController::playOrPause);
        } else if (vid == R.id.titleLayout) {
            if (slidingLayout.isPanelExpanded()) slidingLayout.collapsePanel(); else slidingLayout.expandPanel();
        } else if (vid == R.id.iv_play || vid == R.id.iv_bottom_play) {
            PlaybackController.playOrPause();
        } else if (vid == R.id.iv_queue || vid == R.id.iv_bottom_queue) {
            // Opens the queue only when SongMenus allows a click at this moment, which guards
            // against opening the dialog twice in a row.
            if (SongMenus.isClickAllowed()) QueueFragment.newInstance().show(getSupportFragmentManager(), QueueFragment.class.getSimpleName());
        } else if (vid == R.id.iv_dropdown) {
            if (slidingLayout.isPanelExpanded()) slidingLayout.collapsePanel();
        } else if (vid == R.id.iv_favorite) {
            PlaybackController.toggleFavorite();
        } else if (vid == R.id.iv_more) {
            Song song = PlaybackController.getCurrentSong();
            if (song != null) {
                // For songs of type 7 a toast is shown instead of the song menu.
                if (song.getType() == 7) ToastUtils.showToast(this, R.string.video_style_can_not_option);
                else SongMenus.showSongMenu(this, v, song);
            }
        } else if (vid == R.id.iv_play_mode) {
            PlaybackController.switchPlayMode();
        } else if (vid == R.id.iv_prev) {
            PlaybackController.skip(false);
        } else if (vid == R.id.iv_next) {
            PlaybackController.skip(true);
        } else if (vid == R.id.iv_pitch || vid == R.id.iv_speed) {
            // Pitch and speed share one dialog. Its listener applies each change live rather than
            // on dismiss.
            TempoFragment.newInstance(new TempoFragment.TempoChangeListener() {
                @Override
                public void onSpeedChanged(float speed) {
                    showSpeed(speed);
                    // Speed is shown, stored, set on the player and pushed to the widget state;
                    // pitch is stored and set on the player.
                    TempoSettings.getInstance().setSpeed(MainActivity.this, speed);
                    AudioPlayerManager.getInstance().setSpeed(speed);
                    if (MusicService.getInstance() != null) WidgetSync.pushState(MainActivity.this);
                }

                @Override
                public void onPitchChanged(float pitch) {
                    TempoSettings.getInstance().setPitch(MainActivity.this, pitch);
                    AudioPlayerManager.getInstance().setPitch(pitch);
                }
            }).show(getSupportFragmentManager(), "TempoDialogFragment");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Two seconds after the start, once the permission helpers exist, storage access is asked for
     * (and the lyrics imported when it is granted).
     */
    private void onDelayedInit() {
        // Passing null means only the permission check and lyric import happen, with no follow-up
        // action.
        runWithStoragePermission(null);
    }

    private void openTracks() {
        // The track list follows the same ad-then-open pattern as the other library rows, but
        // through openTrackFragment.
        AdGate.showAdThenRun(this, this::openTrackFragment);
    }

    private void openTrackFragment() {
        // Runs after the ad gate, so the expiry check comes just before the fragment appears.
        ActivityHelper.showIfExpired(this);
        openFragment(TrackListFragment.newInstanceForTitle(getResources().getString(R.string.track)));
    }

    private void openVideoLibrary() {
        startActivity(new Intent(this, VideoActivity.class));
    }

    private void openVideoLibraryWithAd() {
        AdGate.showAdThenRun(this, this::openVideoLibrary);
    }

    private void openPlaylists() {
        ActivityHelper.showIfExpired(this);
        openFragment(PlaylistFragment.newInstance());
    }

    private void openPlaylistsWithAd() {
        AdGate.showAdThenRun(this, this::openPlaylists);
    }

    private void openArtists() {
        ActivityHelper.showIfExpired(this);
        openFragment(ArtistListFragment.newInstance());
    }

    private void openArtistsWithAd() {
        AdGate.showAdThenRun(this, this::openArtists);
    }

    private void openAlbums() {
        ActivityHelper.showIfExpired(this);
        openFragment(AlbumListFragment.newInstance());
    }

    private void openAlbumsWithAd() {
        AdGate.showAdThenRun(this, this::openAlbums);
    }

    private void openFolders() {
        ActivityHelper.showIfExpired(this);
        openFragment(FolderFragment.newInstance());
    }

    private void openFoldersWithAd() {
        AdGate.showAdThenRun(this, this::openFolders);
    }

    /**
     * Lock mode LOCKED_CLOSED stops the drawer from being swiped open while the player panel is
     * expanded. onPanelCollapsed unlocks it again.
     */
    private void setDrawerEnabled(boolean enabled) {
        if (drawerLayout == null) return;
        if (enabled) drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        else drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    private void showSpeed(float speed) {
        // Locale.ENGLISH keeps the decimal point a dot on any device locale. For example, a speed
        // of 1.5 shows as "1.5x" and 1.0 as "1.0x".
        speedTextView.setText(String.format(Locale.ENGLISH, "%.1fx", speed));
    }

    private void updateCover(Song song) {
        if (song == null) return;
        // The art address is built from the song id and album id, and default_cover is used when
        // nothing loads. A null song leaves the last cover in place.
        if (coverView != null) ImageLoader.loadInto(this, ArtUrlBuilder.build(this, song.getId(), song.getAlbumId()), R.drawable.default_cover, 64, coverView);
    }

    private void updateFavoriteIcon() {
        if (favoriteView != null) favoriteView.setImageResource(PlaybackController.isFavorite(this) ? R.drawable.ic7_like_on : R.drawable.ic7_like);
    }

    /**
     * Used at startup, on service connect and on UPDATE_MUSIC_INFO. With a song it redraws every
     * now-playing element and enables sliding.
     */
    private void refreshNowPlaying() {
        Song song = PlaybackController.getCurrentSong();
        if (song != null) {
            if (emptyTextView != null) emptyTextView.setVisibility(View.GONE);
            if (slidingLayout != null) slidingLayout.setSlidingEnabled(true);
            updateSongInfo(song);
            updateCover(song);
            updateFavoriteIcon();
            updatePlayModeIcon();
            updatePlayPauseIcons();
        } else {
            // With no song, the empty hint shows and the panel is collapsed before sliding is
            // disabled, so the player cannot stay open with nothing to show.
            if (emptyTextView != null) emptyTextView.setVisibility(View.VISIBLE);
            if (slidingLayout != null) {
                slidingLayout.collapsePanel();
                slidingLayout.setSlidingEnabled(false);
            }
        }
    }

    private void updatePlayModeIcon() {
        if (playModeView != null) {
            // Modes 0 to 3 map to list, list cycle, single cycle and random icons. Any other value
            // leaves the previous icon unchanged.
            int mode = PlayerSettings.getInstance().mode;
            if (mode == 0) playModeView.setImageResource(R.drawable.mode_list);
            else if (mode == 1) playModeView.setImageResource(R.drawable.mode_list_cycle);
            else if (mode == 2) playModeView.setImageResource(R.drawable.mode_single_cycle);
            else if (mode == 3) playModeView.setImageResource(R.drawable.mode_random);
        }
    }

    private void updatePlayPauseIcons() {
        if (playView != null) playView.setImageResource(PlaybackController.isPlaying() ? R.drawable.ic_bar_pause : R.drawable.ic_bar_play);
        if (bottomPlayView != null) bottomPlayView.setImageResource(PlaybackController.isPlaying() ? R.drawable.ic_pause : R.drawable.ic_play);
        // Removing any pending 100 first keeps a single progress chain. Without it, each
        // play-state broadcast would start another once-a-second loop.
        if (handler != null) {
            handler.removeMessages(100);
            handler.sendEmptyMessage(100);
        }
    }

    private void updateSongInfo(Song song) {
        if (song == null) return;
        if (musicTitleView != null) musicTitleView.setText(song.getTitle());
        if (artistView != null) {
            artistView.setText(song.getArtist());
            if (song.getType() == 7) artistView.setVisibility(View.GONE);
            else artistView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null helper, as before initViews has created it, drops the action silently. On denial
     * nothing runs either, so library rows simply do nothing without storage access.
     */
    private void runWithStoragePermission(Runnable action) {
        if (storagePermission != null) {
            storagePermission.checkAndRequest(new PermissionHelper.PermissionCallback() {
                @Override
                public void onGranted() {
                    LyricFileUtils.importLyrics(MainActivity.this, new ImportCallback() {
                        @Override
                        public void onResult(boolean success) {
                            // A successful import broadcasts UPDATE_PLAYLIST, which comes back to
                            // updateReceiver and refreshes the favorite icon.
                            if (success) sendBroadcast(new Intent("cn.voilet.musicplaypro.UPDATE_PLAYLIST"));
                        }
                    });
                    // The action runs right after the import starts, without waiting for its
                    // callback, so navigation is not delayed by the import.
                    if (action != null) action.run();
                }

                // Denial is deliberately a no-op: the action is dropped and the user is not
                // prompted again here.
                @Override
                public void onDenied() {
                }
            });
        }
    }

    private void handleLaunchIntent() {
        Intent intent = getIntent();
        if (intent == null) return;
        String action = intent.getAction();
        if ("cn.voilet.musicplaypro.search_songs".equals(action)) {
            // Clearing the action means a later read of this same intent, as getIntent returns it,
            // does not reopen the search or add another widget.
            intent.setAction("");
            if (searchToolbar != null) searchToolbar.toggleSearch();
        } else if ("cn.voilet.musicplaypro.add_widget".equals(action)) {
            intent.setAction("");
            WidgetHelper.addWidget(this);
            // Zero animations make the widget flow appear without this screen's transition.
            overridePendingTransition(0, 0);
        }
    }

    private void setupListeners() {
        // The toolbar's back button opens the drawer instead of leaving the screen.
        searchToolbar.setOnToolbarListener(new SearchToolbar.OnToolbarListener() {
            @Override
            public void onBackClick() {
                drawerLayout.openDrawer(Gravity.START);
            }

            @Override
            public void onMenu2Click(View v) {
                searchToolbar.toggleSearch();
            }

            @Override
            public void onSearchTextChanged(boolean open, String keyword) {
                if (open) {
                    // A search submitted with an empty keyword only shows a toast. A non-empty
                    // keyword opens SearchFragment and closes the search bar.
                    if (TextUtils.isEmpty(keyword)) ToastUtils.showToast(MainActivity.this, R.string.name_is_null);
                    else {
                        openFragment(SearchFragment.newInstance(keyword));
                        searchToolbar.exitSearch();
                    }
                }
            }
        });
        // The panel's visual state is driven entirely from these callbacks: the collapsed bar
        // shows cover, play button and queue, and the expanded header shows the dropdown arrow,
        // favorite and more.
        slidingLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                coverView.setVisibility(View.VISIBLE);
                dropdownView.setVisibility(View.VISIBLE);
                // Cover and dropdown cross-fade. At offset 0.8 the cover is 80% opaque and the
                // arrow 20%. The below-0.5 branch shows the controls that onPanelExpanded shows,
                // so the cover fades in toward the collapsed end.
                coverView.setAlpha(slideOffset);
                dropdownView.setAlpha(1f - slideOffset);
                // Controls swap at the midpoint instead of fading both sets. At 0.7 the play
                // button and queue are visible at alpha 0.7, and favorite and more are gone.
                if (slideOffset < 0.5) {
                    playButtonLayout.setVisibility(View.GONE);
                    queueView.setVisibility(View.GONE);
                    favoriteView.setVisibility(View.VISIBLE);
                    moreView.setVisibility(View.VISIBLE);
                } else {
                    playButtonLayout.setVisibility(View.VISIBLE);
                    queueView.setVisibility(View.VISIBLE);
                    playButtonLayout.setAlpha(slideOffset);
                    queueView.setAlpha(slideOffset);
                    favoriteView.setVisibility(View.GONE);
                    moreView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPanelCollapsed(View panel) {
                coverView.setVisibility(View.VISIBLE);
                dropdownView.setVisibility(View.GONE);
                playButtonLayout.setVisibility(View.VISIBLE);
                queueView.setVisibility(View.VISIBLE);
                favoriteView.setVisibility(View.GONE);
                moreView.setVisibility(View.GONE);
                // Collapsing unlocks the drawer that onPanelExpanded locked.
                setDrawerEnabled(true);
            }

            @Override
            public void onPanelExpanded(View panel) {
                coverView.setVisibility(View.GONE);
                dropdownView.setVisibility(View.VISIBLE);
                playButtonLayout.setVisibility(View.GONE);
                queueView.setVisibility(View.GONE);
                favoriteView.setVisibility(View.VISIBLE);
                moreView.setVisibility(View.VISIBLE);
                setDrawerEnabled(false);
                // The audio permission and the PlayFragment ad refresh run only when the layout
                // confirms it is really expanded.
                if (isSlidingPanelExpanded()) {
                    requestAudioPermission(false);
                    if (playFragment != null) playFragment.refreshAd();
                }
            }

            @Override
            public void onPanelAnchored(View panel) {
            }
        });
        // Only the release of a drag seeks. Progress changes, including the ones UiHandler sets
        // every second with fromUser false, are ignored, so the polling never feeds back into a
        // seek.
        playSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (MusicService.getInstance() != null) MusicService.getInstance().seekTo(seekBar.getProgress());
            }
        });
        // All these views route to onViewClicked, which tells them apart by id. A view not listed
        // here never reaches it.
        setClickListeners(trackItem, playlistItem, artistItem, albumItem, folderItem, videoItem, titleLayout, playView, queueView, emptyTextView, dropdownView, favoriteView, moreView, playModeView, bottomQueueView, prevView, nextView, bottomPlayView, pitchView, speedView);
    }

    private void setupMarquee() {
        int primaryColor = getResources().getColor(R.color.colorPrimary);
        int accentColor = getResources().getColor(R.color.colorAccent);
        int titleColor = getResources().getColor(R.color.colorAccent);
        int lightColor = getResources().getColor(R.color.gray_light);
        int darkColor = getResources().getColor(R.color.gray_dark);
        // The builder sets global marquee styling. apply() runs before the refresh calls below, so
        // they draw with these colors.
        MarqueeConfig.Builder builder = new MarqueeConfig.Builder();
        builder.setSwitchOnDrawable(R.drawable.eq_checkbox_on2);
        builder.setSwitchOffDrawable(R.drawable.eq_checkbox_off2);
        builder.setTextColor(lightColor);
        builder.setDarkTextColor(darkColor);
        builder.setHintColor(lightColor);
        builder.setTitleColor(titleColor);
        builder.setSelectedColor(titleColor);
        builder.setAccentColor(accentColor);
        builder.setBackgroundColor(primaryColor);
        builder.setBorderEnabled(true);
        builder.setNotchEnabled(true);
        builder.setThumbColor(accentColor);
        builder.setCornerEnabled(true);
        builder.setStartColor("#00cef6");
        builder.setCenterColor("#00ff4f");
        builder.setEndColor("#fffa00");
        builder.apply();

        // Posted to the view's message queue so the refresh runs later on the UI thread instead of
        // during setup. The circle indicator and play state are set right away.
        marqueeView.post(new Runnable() {
            @Override
            public void run() {
                MarqueeHelper.refresh(MainActivity.this, marqueeView, PlaybackController.isPlaying());
            }
        });
        MarqueeHelper.updateCircleView(this, marqueeCircleView);
        MarqueeHelper.onPlayStateChanged(this, marqueeView, PlaybackController.isPlaying());
    }

    private void setupNavigation() {
        navigationView = findViewById(R.id.navigation);
        // A null tint list keeps the menu icons in their own drawable colors, because the dot and
        // on/off variants swapped in elsewhere depend on them.
        navigationView.setItemIconTintList(null);
        navigationView.setBackgroundColor(getResources().getColor(R.color.transparent));
        NavigationStyler.applyStyle(this, navigationView);
        NavigationStyler.applyItemStyle(navigationView);
        sleepTimerItem = navigationView.getMenu().findItem(R.id.nav_sleep_timer);
        sleepTimeTextView = sleepTimerItem.getActionView().findViewById(R.id.tv_sleep_time);
        slideItem = navigationView.getMenu().findItem(R.id.nav_slide);
        slideCheckBox = slideItem.getActionView().findViewById(R.id.cb_slide_music);
        marqueeItem = navigationView.getMenu().findItem(R.id.nav_marquee);
        marqueeCircleView = marqueeItem.getActionView().findViewById(R.id.marqueeSmallCircleView);
        adItem = navigationView.getMenu().findItem(R.id.nav_ad);
        badgeTextView = adItem.getActionView().findViewById(R.id.tv_badge);
        MenuItem proItem = navigationView.getMenu().findItem(R.id.nav_pro);
        // The gift entry shows only when promotions are enabled and the user is not ad-free, the
        // same rule onResume reapplies.
        adItem.setVisible(PromotionUtils.isPromotionEnabled(this) && !PromotionManager.isAdFree());
        proItem.setVisible(true);
        // Runs before the checkbox listener is attached below, so its initial setChecked does not
        // start or release floating controls.
        refreshNavigationState();
        View header = navigationView.getHeaderView(0);
        LinearLayout headerLayout = (LinearLayout) header;
        promotionLayout = headerLayout.findViewById(R.id.promotion_play_icon_layout);
        promotionIconView = headerLayout.findViewById(R.id.promotion_play_icon_layout_icon);
        promotionInfoView = headerLayout.findViewById(R.id.promotion_play_icon_layout_app_info);
        promotionInfoView.setSelected(true);
        // With promotions enabled, the header promotion shows and the ten-second icon loop starts
        // or restarts. Removing first keeps a single loop.
        if (PromotionUtils.isPromotionEnabled(this)) {
            promotionLayout.setVisibility(View.VISIBLE);
            if (handler != null) {
                handler.removeMessages(101);
                handler.sendEmptyMessage(101);
            }
        } else {
            promotionLayout.setVisibility(View.GONE);
        }
        // The checkbox state stands for the floating-controls setting. Any programmatic setChecked
        // call, from refreshNavigationState, onResume, REMOVE_SLIDE or nav_slide, runs this
        // listener whenever the state actually changes.
        slideCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (FloatWindowPermission.getInstance().isGranted(MainActivity.this)) {
                        PlayerSettings.getInstance().setFloatingOpen(MainActivity.this, true);
                        if (MusicService.getInstance() != null) MusicService.getInstance().startFloatingControlsIfNeeded();
                    } else {
                        PlayerSettings.getInstance().setFloatingOpen(MainActivity.this, false);
                        Intent intent = new Intent(MainActivity.this, SuspensionPermissionActivity.class);
                        intent.putExtra("permissionType", 100);
                        startActivity(intent);
                        // Unchecking here calls the listener again through the false branch, which
                        // stores false once more and releases floating controls while the
                        // permission screen is open.
                        buttonView.setChecked(false);
                    }
                } else {
                    PlayerSettings.getInstance().setFloatingOpen(MainActivity.this, false);
                    if (MusicService.getInstance() != null) MusicService.getInstance().releaseFloatingControls();
                }
            }
        });
        // Every item closes the drawer 300 ms later. Most destinations pass through AdGate, and
        // the ringtone cutter also requires storage permission first.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.nav_sleep_timer) {
                    SleepTimerLauncher.showPickerByResIds(MainActivity.this, R.color.bg_container, R.color.list_title, R.color.list_subtitle, R.color.colorAccent, new PickerCallback() {
                        @Override
                        public void onTimeSelected(long millis) {
                            // When the timer ends, playback is paused only if it is playing,
                            // because playOrPause toggles and would otherwise start music.
                            SleepTimerLauncher.startTimer(MainActivity.this, millis, new TimerEndListener() {
                                @Override
                                public void onTimerEnd() {
                                    if (PlaybackController.isPlaying()) PlaybackController.playOrPause();
                                }
                            });
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                } else if (id == R.id.nav_widget) {
                    AdGate.showAdThenRun(MainActivity.this, this::openWidget);
                } else if (id == R.id.nav_theme) {
                    AdGate.showAdThenRun(MainActivity.this, this::openTheme);
                } else if (id == R.id.nav_cutter) {
                    // The cutter opens a track list for the title string with the fixed arguments
                    // -1 and 5, after the permission and ad gates.
                    runWithStoragePermission(this::openRingtoneCutterWithAd);
                } else if (id == R.id.nav_slide) {
                    PlayerSettings.getInstance().markSlideClicked(MainActivity.this);
                    // Toggling the checkbox hands the real work, permission check and start or
                    // release, to its change listener.
                    slideCheckBox.setChecked(!slideCheckBox.isChecked());
                } else if (id == R.id.nav_marquee) {
                    PlayerSettings.getInstance().markMarqueeClicked(MainActivity.this);
                    // Clicking clears the new-feature dot at once, before the ad and settings
                    // screen appear.
                    marqueeItem.setIcon(R.drawable.sidebar_ic_lamp);
                    AdGate.showAdThenRun(MainActivity.this, this::openMarqueeSettings);
                } else if (id == R.id.nav_carmode) {
                    AdGate.showAdThenRun(MainActivity.this, this::openCarMode);
                } else if (id == R.id.nav_setting) {
                    AdGate.showAdThenRun(MainActivity.this, this::openSettings);
                } else if (id == R.id.nav_rate) {
                    PromotionUtils.rateApp(MainActivity.this);
                } else if (id == R.id.nav_ad) {
                    PlayerSettings.getInstance().markHotAppClicked(MainActivity.this);
                    startActivity(new Intent(MainActivity.this, GiftWithGameActivity.class));
                } else if (id == R.id.nav_pro) {
                    // The first attempt targets a fixed store package directly.
                    // getLaunchIntentForPackage returns null when that package is missing, and the
                    // resulting exception falls back to a plain ACTION_VIEW intent.
                    try {
                        Uri uri = Uri.parse("market://details?id=com.example.proplayer");
                        Intent marketIntent = getPackageManager().getLaunchIntentForPackage("com.android.vending").setAction(Intent.ACTION_VIEW);
                        marketIntent.setData(uri);
                        startActivity(marketIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            Uri uri = Uri.parse("market://details?id=com.example.proplayer");
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                // The delay lets the chosen screen or dialog start before the drawer slides shut.
                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            drawerLayout.closeDrawer(Gravity.START);
                        }
                    }, 300);
                }
                // Returning false keeps the tapped item from showing as selected in the
                // NavigationView.
                return false;
            }

            private void openWidget() {
                WidgetHelper.addWidget(MainActivity.this);
            }

            private void openTheme() {
                startActivity(new Intent(MainActivity.this, ThemeActivity.class));
            }

            private void openRingtoneCutter() {
                openFragment(TrackListFragment.newInstanceForPlaylist(getResources().getString(R.string.music_eq_ringtone_cutter), -1, 5));
            }

            private void openRingtoneCutterWithAd() {
                AdGate.showAdThenRun(MainActivity.this, this::openRingtoneCutter);
            }

            private void openMarqueeSettings() {
                Intent intent = new Intent(MainActivity.this, MarqueeSettings3Activity.class);
                // Started with request code 123, which onActivityResult matches to refresh the
                // marquee afterwards.
                startActivityForResult(intent, 123);
            }

            private void openCarMode() {
                startActivity(new Intent(MainActivity.this, CarModeActivity.class));
            }

            private void openSettings() {
                startActivity(new Intent(MainActivity.this, SettingActivity.class));
            }
        });
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Dots and the slide checkbox are resynced each time the drawer closes, after any
                // click may have changed the flags.
                refreshNavigationState();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Opening the drawer refreshes the promotion icon and the gift badge right away
                // instead of waiting for the ten-second loop. A count of 0 hides the badge.
                PromotionManager.showPromotionIcon(MainActivity.this, promotionLayout, promotionIconView, promotionInfoView);
                if (PromotionManager.getGiftCount() > 0) {
                    badgeTextView.setText(String.valueOf(PromotionManager.getGiftCount()));
                    badgeTextView.setVisibility(View.VISIBLE);
                } else {
                    badgeTextView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
    }

    /**
     * This list must stay in step with the branches in updateReceiver. An action handled there but
     * not added here never arrives.
     */
    private void registerUpdateReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.voilet.musicplaypro.UPDATE_MUSIC_INFO");
        filter.addAction("cn.voilet.musicplaypro.UPDATE_PLAY_STATE");
        filter.addAction("cn.voilet.musicplaypro.UPDATE_COVER");
        filter.addAction("cn.voilet.musicplaypro.CHANGE_MUSIC_INFO");
        filter.addAction("cn.voilet.musicplaypro.UPDATE_PLAYLIST");
        filter.addAction("cn.voilet.musicplaypro.UPDATE_PLAY_MODE");
        filter.addAction("cn.voilet.musicplaypro.action.MAIN_EXIT_ACTION");
        filter.addAction("cn.voilet.musicplaypro.REMOVE_SLIDE");
        // The sleep-timer action comes from SleepTimerActions for this context, which is why
        // updateReceiver compares it at runtime.
        filter.addAction(SleepTimerActions.getAction(this));
        registerReceiver(updateReceiver, filter);
    }

    /**
     * Each feature keeps a dot icon until its clicked flag is set, and the toolbar menu button
     * shows a dot while any feature is still unvisited.
     */
    private void refreshNavigationState() {
        if (PlayerSettings.getInstance().clickedMarquee) marqueeItem.setIcon(R.drawable.sidebar_ic_lamp);
        else marqueeItem.setIcon(R.drawable.sidebar_ic_lamp_dot);
        if (PlayerSettings.getInstance().clickedSlide) slideItem.setIcon(R.drawable.sidebar_slide);
        else slideItem.setIcon(R.drawable.sidebar_slide_dot);
        // The hot-app click counts only when the gift entry is visible. With promotions off or
        // ad-free, two clicks, slide and marquee, clear the menu dot.
        if (PlayerSettings.getInstance().clickedSlide && PlayerSettings.getInstance().clickedMarquee && (PlayerSettings.getInstance().clickedHotApp || !PromotionUtils.isPromotionEnabled(this) || PromotionManager.isAdFree())) {
            searchToolbar.setBackBtn(R.drawable.home_ic7_menu);
        } else {
            searchToolbar.setBackBtn(R.drawable.home_ic7_menu_dot);
        }
        boolean allow = FloatWindowPermission.getInstance().isGranted(this);
        // The box is checked only when the setting is on and the permission is still granted, so a
        // revoked permission shows unchecked and, through the listener, releases floating
        // controls.
        if (PlayerSettings.getInstance().floatingOpen && allow) slideCheckBox.setChecked(true);
        else slideCheckBox.setChecked(false);
    }

    private void bindViews() {
        drawerLayout = findViewById(R.id.drawerLayout);
        slidingLayout = findViewById(R.id.slideLayout);
        searchToolbar = findViewById(R.id.toolbar);
        trackItem = findViewById(R.id.item_track);
        playlistItem = findViewById(R.id.item_playlist);
        artistItem = findViewById(R.id.item_artist);
        albumItem = findViewById(R.id.item_album);
        folderItem = findViewById(R.id.item_folder);
        videoItem = findViewById(R.id.item_video);
        coverView = findViewById(R.id.iv_cover);
        dropdownView = findViewById(R.id.iv_dropdown);
        playView = findViewById(R.id.iv_play);
        queueView = findViewById(R.id.iv_queue);
        favoriteView = findViewById(R.id.iv_favorite);
        moreView = findViewById(R.id.iv_more);
        titleLayout = findViewById(R.id.titleLayout);
        musicTitleView = findViewById(R.id.tv_music);
        musicTitleView.setSelected(true);
        artistView = findViewById(R.id.tv_artist);
        playButtonLayout = findViewById(R.id.playBtn);
        roundProgressView = findViewById(R.id.round_progress);
        emptyTextView = findViewById(R.id.emptyText);
        playModeView = findViewById(R.id.iv_play_mode);
        bottomQueueView = findViewById(R.id.iv_bottom_queue);
        prevView = findViewById(R.id.iv_prev);
        nextView = findViewById(R.id.iv_next);
        bottomPlayView = findViewById(R.id.iv_bottom_play);
        pitchView = findViewById(R.id.iv_pitch);
        speedView = findViewById(R.id.iv_speed);
        speedTextView = findViewById(R.id.tv_speed);
        positionTextView = findViewById(R.id.tv_position);
        durationTextView = findViewById(R.id.tv_duration);
        playSeekBar = findViewById(R.id.sb_play);
        marqueeView = findViewById(R.id.marqueeView);
        // PlayFragment is created here and kept, so back, key and panel handling can talk to it
        // directly. replace keeps play_container holding just this one fragment.
        playFragment = new PlayFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.play_container, playFragment);
        transaction.commit();
        // Speed and pitch controls show only on API 23 (M) and up. Below that they are hidden, so
        // the tempo dialog cannot be opened.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            speedView.setVisibility(View.VISIBLE);
            pitchView.setVisibility(View.VISIBLE);
        } else {
            speedView.setVisibility(View.GONE);
            pitchView.setVisibility(View.GONE);
        }
        // The label starts from the saved speed, so it matches the player before the tempo dialog
        // is ever opened.
        showSpeed(TempoSettings.getInstance().speed);
        // Navigation comes before setupMarquee, which uses marqueeCircleView found in
        // setupNavigation.
        setupNavigation();
        setupMarquee();
        // Runs last, once every view it touches is bound. It also starts the progress loop through
        // updatePlayPauseIcons, which needs the handler from initViews.
        refreshNowPlaying();
    }

    @Override
    protected Class<? extends Service> getServiceClass() {
        return MusicService.class;
    }
}
