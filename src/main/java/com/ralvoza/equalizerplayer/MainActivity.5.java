package com.ralvoza.equalizerplayer;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.RemoteException;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvaro.eqcompatlib.view.MyEQSeekBar;
import com.fenvaro.video.ui.activity.VideoActivity;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.ralvoza.equalizerplayer.lrc.LyricView;
import com.ralvoza.equalizerplayer.lrc.OneLyricView;
import com.ralvoza.equalizerplayer.slidingUp.SlidingUpPanelLayout;
import com.ralvoza.equalizerplayer.ui.MyActivityGroup;
import com.ralvoza.equalizerplayer.view.RepeatingImageView;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import net.fenvaro.android.xmlparser.LoadAppInfoListener;
import net.fenvaro.android.xmlparser.PromotionSDK;
import net.fenvaro.android.xmlparser.view.GiftBadgeActionView;
import unnamed.ActivityCallbacks;
import unnamed.AdConfig;
import unnamed.AdManager;
import unnamed.AndroidQHelper;
import unnamed.AppUtils;
import unnamed.BannerListener;
import unnamed.CancelListener;
import unnamed.DeleteConfirmListener;
import unnamed.EqEngine;
import unnamed.FolderItem;
import unnamed.ImageLoader;
import unnamed.ImageRequest;
import unnamed.InitPlaylistsTask;
import unnamed.LocaleHelper;
import unnamed.Logger;
import unnamed.MenuAdapter;
import unnamed.MenuItemData;
import unnamed.NetworkUtils;
import unnamed.Permissions;
import unnamed.PlaybackService;
import unnamed.PlaylistItem;
import unnamed.PlaylistRepository;
import unnamed.PreferenceReader;
import unnamed.PreferenceStore;
import unnamed.ServiceBinder;
import unnamed.SettingsUtil;
import unnamed.ThreadNamer;
import unnamed.ToastUtil;
import unnamed.UiHandler;

@SuppressLint("NewApi")
public class MainActivity extends MyActivityGroup implements ServiceBinder.PlaybackListener,
        View.OnClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener,
        AdapterView.OnItemClickListener,
        LoadAppInfoListener,
        RewardedVideoAdListener,
        ActivityCallbacks, ViewStub.OnInflateListener,
        MyEQSeekBar.OnProgressListener {

    public static int activeTab;
    public static int bandIndex;
    public static boolean isLandscape;
    public static boolean eqEnabled;
    public static MainActivity instance;
    public static String lrcDir = MainActivity.appDirectory + "/lrc/";
    public boolean adShowing;
    public ImageView playPauseButton;
    public ImageView lockButton;
    public boolean eqInitialized;
    public ImageView ringtoneButton;
    public ImageView albumArtButton;
    public SlidingUpPanelLayout slidingPanel;
    public ImageView nextBtn;
    public GiftBadgeActionView giftBadgeView;
    public boolean isQuit;
    public ImageView settingBtn;
    public ImageView albumArtButton2;
    public ImageView closeButton;
    public ImageView backButton2;
    public ImageView popupIndicator;
    public ImageView closeVisualizerButton;
    public ImageView favoriteButton;
    public RepeatingImageView leftRepeatImage;
    public RepeatingImageView forwardButton;
    public OneLyricView oneLyricView;
    public ImageView imgCover;
    public LyricView lyricView;
    public PlaylistRepository playlistRepository;
    public ImageView albumArtBlur;
    public List<MenuItemData> menuItems;
    public MenuAdapter menuAdapter;
    public boolean isBound;
    public ImageView albumArtIcon;
    public List<PlaylistItem> playlistItems;
    public long duration;
    public List<FolderItem> folderItems;
    public FrameLayout contentFrame;
    public SharedPreferences preferences;
    public LinearLayout bannerLayout;
    public Vibrator vibrator;
    public LinearLayout dragPanel;
    public AudioManager audioManager;
    public AlarmManager alarmManager;
    public long lastClickTime;
    public long currentSongId;
    public VolumeChangeReceiver volumeChangeReceiver;
    public String currentAlbumPath;
    public TextView artistLabel;
    public RelativeLayout headerLayout;
    public TextView titleLabel;
    public PopupWindow equalizerPopup;
    public int currentTab;
    public ListView albumListView;
    public int pageIndex;
    public int pendingIndex;
    public View albumsTabView;
    public TextView dateLabel;
    public int realVolume;
    public TextView formatLabel;
    public View genresTabView;
    public int currentPosition;
    public TextView sizeLabel;
    public TextView bitrateLabel;
    public TextView artistView;
    public TextView artistText;
    public View playlistItemsView;
    public TextView hintTextView;
    public boolean isExpanded = false;
    public boolean isExiting = false;
    public boolean equalizerShown = false;
    public boolean isDialogShown = false;
    public boolean isShuffleOn = true;
    public boolean isSlideToBack = true;    // will slide back to previous activity
    public boolean isNotificationOn = true; // vibrate when you press a button
    public boolean isLoopMode = false;
    public boolean isLyricMode = false;
    public boolean isAdShown = false;
    public boolean isFirstLoad = true;
    public boolean isDrawerOpen = false;    //left setting slide is open or close
    public boolean isDownloading = false;
    public boolean isFloatingMode = false;
    public boolean isMarqueeMode = false;
    public boolean isRadioRequested = false;
    public boolean isHoming = false;
    public boolean isAllAlbum = false;
    public boolean isFavoriteOn = false;
    public boolean isMuted2 = false;
    public long lastPosition = -1L;
    public long accumulatedTimeMs = 0L;
    public PlaybackService playbackService = null;
    public Handler delayHandler = new UiHandler(this);

    /**
     * Fills the player UI from the static MusicService instance rather than from the bound
     * playbackService.
     */
    public final void updateTrackInfoByService() {
        MusicService musicService = MusicService.sInstance;
        if (musicService == null) {
            Logger.d("测试--", "MainActiity#updateTrackInfoByService#服务为空!");
            // isBound is set to true only when the static instance is missing, and to false
            // otherwise.
            isBound = true;
            return;
        }
        isBound = false;
        Logger.d("测试--", "MainActiity#updateTrackInfoByService#服务不为空!" + musicService.getAudioId());
        // An audio id of -1 means no track is loaded, so only the artist label is shown and the
        // rest of the UI is left unchanged.
        if (musicService.getAudioId() == -1) {
            if (artistLabel != null) {
                artistLabel.setVisibility(View.VISIBLE);
            }
            return;
        }
        try {
            String path = musicService.getPath();
            // Without a path nothing below can be filled in, so the method stops before touching
            // the labels.
            if (path == null) {
                Logger.w("MainActiity#updateTrackInfoByService#服务不为空!但path=0");
                return;
            }
            if (artistLabel != null && artistLabel.getVisibility() == View.VISIBLE) {
                artistLabel.setVisibility(View.GONE);
            }
            if (musicService.getAudioId() < 0 && path.toLowerCase().startsWith("http://")) {
                // stream
                View v = (View) artistView.getParent();
                v.setVisibility(View.INVISIBLE);
                String name = path;
                artistText.setText(name);
            } else {
                View v = (View) artistView.getParent();
                v.setVisibility(View.VISIBLE);
                String artist = ServiceBinder.getDisplayName(musicService.getArtistName());
                // The literal "<unknown>" from the media store is replaced by a localized string.
                if ("<unknown>".equals(artist)) {
                    artist = getString(2131820738);
                }
                artistView.setText(artist);
                String album = musicService.getAlbumName();
                String track = musicService.getAlbumArtist();
                if ("<unknown>".equals(album)) {
                    album = getString(2131821475);
                }
                track = musicService.getTrackName();
                artistText.setText(track);

                // Lyrics are loaded only while eqEnabled is true; otherwise the single-line lyric
                // view is reset.
                if (eqEnabled) {
                    updateLyricVisibility();
                } else {
                    if (oneLyricView != null)
                        oneLyricView.reset();
                }
            }
            try {
                // The stored song info is preferred. A zero duration or any failure falls back to
                // the service's own duration.
                duration = ServiceBinder.getSongInfo(MyApplication.getInstance(), ServiceBinder.getCurrentAudioId()).getDuration();
                Logger.d("测试--", getClass().getSimpleName() + "#updateTrackInfo#mDuration=" + duration);
                if (duration == 0) {
                    duration = musicService.getDuration();
                }
                // The duration is in milliseconds and is divided by 1000, so 215000 is shown as
                // the time string for 215 seconds.
                bitrateLabel.setText(ServiceBinder.makeTimeString(this, duration / 1000));
            } catch (Exception e) {
                duration = musicService.getDuration();
                bitrateLabel.setText(ServiceBinder.makeTimeString(this, duration / 1000));
                Logger.d("测试", "异常--" + this.getClass().getName() + e.getMessage() + "#updateTrackInfo#mDuration=" + duration);
            }
            // The favorite icon is updated only for a real audio id, so it keeps its previous
            // state when the id is -1.
            if (ServiceBinder.getCurrentAudioId() != -1) {
                boolean isFavorite = musicService.isFavorite(ServiceBinder.getCurrentAudioId());
                if (isFavorite) {
                    albumArtButton.setImageResource(2131231053);
                } else {
                    albumArtButton.setImageResource(2131231054);
                }
            }

            // The same album-art URI is loaded into both the icon and the blurred background, with
            // the same placeholder used for errors.
            ImageRequest request = ImageLoader.with(getApplication()).newRequest();
            request.load(ServiceBinder.getAlbumArtUri(ServiceBinder.getCurrentAudioId(), ServiceBinder.getCurrentAlbumId()).toString());
            request.centerCrop().placeholder(2131230906).error(2131230906).into(albumArtIcon);
            ImageRequest request1 = ImageLoader.with(getApplication()).newRequest();
            request1.load(ServiceBinder.getAlbumArtUri(ServiceBinder.getCurrentAudioId(), ServiceBinder.getCurrentAlbumId()).toString());
            request1.centerCrop().placeholder(2131230906).error(2131230906).into(albumArtBlur);
            Logger.d("测试--", "#MainActivity#loadingAlbumBitmap#updateTrackInfo#mAlbum设置中...");
            // Album art is also processed off the main thread by AlbumArtTask after the direct
            // loads are queued.
            new AlbumArtTask().execute();

        } catch (Exception e) {
            Logger.d("测试--", MainActivity.class.getSimpleName() + "#updateTrackInfoByService#" + e.getMessage());
        }

        // A missing bound service triggers initAds. This also runs after the early path-null or
        // exception exits are skipped, but not after the returns above.
        if (playbackService == null) {
            initAds();
        }
    }

    public void hideTipView() {
        if (isExpanded) {
            View view = playlistItemsView;
            if (view != null)
                contentFrame.removeView(view);
            isExpanded = false;
            // The drag handle is restored to dragPanel once the expanded view is removed.
            slidingPanel.setDragView(dragPanel);
        }
    }

    /**
     * This is true only while adShowing is set and one of the three transport buttons has focus.
     */
    public final boolean isAnyRepeatFocused() {
        return adShowing && (leftRepeatImage.isFocused() || forwardButton.isFocused() || playPauseButton.isFocused());
    }

    /**
     * This does the same as hideTipView, but also animates the views out and restores the close
     * button.
     */
    public final void hideTipViewAnimated() {
        if (isExpanded) {
            Animation pushUp = AnimationUtils.loadAnimation(this, 2130772040);
            View view = playlistItemsView;
            if (view != null) {
                view.setAnimation(pushUp);
                contentFrame.removeView(playlistItemsView);
            }

            Animation fadeOut1 = AnimationUtils.loadAnimation(this, 2130772040);
            // The animation is started before GONE is set, so the view disappears at once rather
            // than playing out visibly.
            albumArtBlur.startAnimation(fadeOut1);
            albumArtBlur.setVisibility(View.GONE);

            albumArtButton2.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
            isExpanded = false;
            slidingPanel.setDragView(dragPanel);
        }
    }

    /**
     * This pairs with pauseForRewardAd: isLyricMode marks a pause the ad caused. The pause
     * broadcast is sent again only if playback is still stopped, and the flag is then cleared.
     */
    public final void onRewardAdClosed() {
        try {
            if (ServiceBinder.sService != null) {
                if (ServiceBinder.sService.isPlaying() == false) {
                    if (isLyricMode) {
                        isLyricMode = false;
                        Intent serviceIntent = new Intent("cn.voilet.musicplaypro.musicservicecommand.pause");
                        sendBroadcast(serviceIntent);
                    }
                }
                // The equalizer is shown and the next rewarded ad is loaded only when the service
                // binder exists; otherwise closing the ad does nothing.
                showEqualizer();
                loadRewardedAd();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception localException) {
        }
    }

    // Cycles the repeat mode; switching to mode 1 also turns shuffle off.
    public final void cycleRepeatMode() {
        PlaybackService service = playbackService;
        if (service == null) {
            return;
        }
        try {
            // The cycle runs 0 → 2 → 1 → 0. Any value other than 0 or 2 goes back to 0.
            int repeatMode = service.getRepeatMode();
            if (repeatMode == 0) {
                playbackService.setRepeatMode(2);
                showToast(2131821219);
            } else if (repeatMode == 2) {
                playbackService.setRepeatMode(1);
                // Entering mode 1 forces shuffle off, and the shuffle button is refreshed only
                // when shuffle was actually changed.
                if (playbackService.getShuffleMode() != 0) {
                    playbackService.setShuffleMode(0);
                    updateShuffleButton();
                }
                showToast(2131821220);
            } else {
                playbackService.setRepeatMode(0);
                showToast(2131821221);
            }
            updateRepeatButton();
            // The broadcast lets widgets and other listeners redraw with the new mode.
            sendBroadcast(new Intent("musicplayer5.widgetandslide.action.UPDATE_MUSIC"));
        } catch (RemoteException e) {
        }
    }

    /**
     * The coin count starts from 5 when the key is absent, so the first reward stores 15.
     */
    public final void grantReward() {
        int d = (int) PreferenceStore.get(this, "ads_coins", 5);
        PreferenceStore.put(this, "ads_coins", d + 10);
        Toast t = Toast.makeText(MyApplication.getInstance(), getResources().getString(2131820876), Toast.LENGTH_LONG);
        ToastUtil.show(t);
    }

    public void showDeleteDialog() {
        long[] ids = {ServiceBinder.getCurrentAudioId()};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(2131820953);
        builder.setTitle(2131820954);
        builder.setPositiveButton(2131820704, new DeleteConfirmListener(this, ids));
        builder.setNegativeButton(2131821077, new CancelListener(this));
        try {
            builder.create().show();
        } catch (Throwable e) {
            Logger.d("", "异常##" + e.getMessage());
        }
    }

    /**
     * Pauses only if something is playing, and records that in isLyricMode so the close handler
     * knows the ad started the pause. A null ServiceBinder.sService throws here because only
     * RemoteException is caught.
     */
    public final void pauseForRewardAd() {
        try {
            if (ServiceBinder.sService.isPlaying()) {
                isLyricMode = true;
                sendBroadcast(new Intent("cn.voilet.musicplaypro.musicservicecommand.pause"));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The "enable_lyric" preference defaults to true when unset.
     */
    public final void updateLyricVisibility() {
        boolean enableLyric = (Boolean) PreferenceReader.get(this, "enable_lyric", Boolean.valueOf(true));
        if (enableLyric) {
            // When lyrics are disabled, every lyric-related view is hidden and genresTabView is
            // shown in their place.
            loadLyricsAsync();
            if (favoriteButton != null)
                favoriteButton.setVisibility(View.VISIBLE);
        } else {
            if (favoriteButton != null)
                favoriteButton.setVisibility(View.GONE);
            if (lyricView != null)
                lyricView.setVisibility(View.INVISIBLE);
            if (albumsTabView != null)
                albumsTabView.setVisibility(View.INVISIBLE);
            if (imgCover != null)
                imgCover.setVisibility(View.INVISIBLE);
            if (oneLyricView != null)
                oneLyricView.setVisibility(View.INVISIBLE);
            if (genresTabView != null)
                genresTabView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Without a bound service, a tap starts ad initialisation instead of playback.
     */
    public final void togglePlayPause() {
        Logger.w("click this");
        try {
            if (playbackService != null) {
                if (playbackService.isPlaying()) {
                    playbackService.pause();
                } else {
                    playbackService.play();
                }
                // The position and play state are refreshed right after the toggle so the UI
                // matches the new state.
                getPosition();
                updatePlayPauseState();
            } else {
                initAds();
            }
        } catch (RemoteException ex) {
        }
    }

    public void clearBannerViews() {
        if (bannerLayout != null) {
            bannerLayout.removeAllViews();
            bannerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the drawer menu from scratch each time. Entry order matters because the adapter and
     * click handling work by position.
     */
    public void buildMenuItems() {
        Resources r = getResources();

        if (menuItems != null && menuItems.size() > 0) {
            menuItems.clear();
        }
        menuItems = new ArrayList<MenuItemData>();
        MusicService musicService = MusicService.sInstance;
        // Repeat mode 2 selects the highlighted icon for the first entry.
        if (musicService != null && musicService.getRepeatMode() == 2) {
            menuItems.add(new MenuItemData(r.getString(2131821101), 2131231416, false, false));
        } else {
            menuItems.add(new MenuItemData(r.getString(2131821101), 2131231420, false, false));
        }
        MenuItemData time = new MenuItemData();
        time.setChecked(false);
        // A sleep time of 0 means no timer, so no remaining time is appended to the subtitle.
        if (MusicService.sleepTime == 0) {
            time.setSubtitle(r.getString(2131821358));
        } else {
            time.setSubtitle(r.getString(2131821358) + "    " + formatDuration(MusicService.sleepTime));
        }

        if (MusicService.isTimerOn) {
            time.setIconRes(2131231414);
        } else {
            time.setIconRes(2131231421);
        }
        menuItems.add(time);

        menuItems.add(new MenuItemData(r.getString(2131821529), 2131231432, false, false));
        if ((Boolean) PreferenceStore.get(MyApplication.getInstance(), "isClick_edge_player", false)) {
            // The floating entry shows as on when the preference is set or a pending flag is
            // raised. The pending flag is consumed here, so it applies to one rebuild only.
            if ((Boolean) PreferenceStore.get(MyApplication.getInstance(), "open_floating", false) || MenuAdapter.floatingPending) {
                MenuAdapter.floatingPending = false;
                menuItems.add(new MenuItemData(r.getString(2131820988), 2131231430,
                        true, true));

            } else {
                menuItems.add(new MenuItemData(r.getString(2131820988), 2131231430,
                        true, false));
            }
        } else {
            menuItems.add(new MenuItemData(r.getString(2131820988), 2131231431,
                    true, false));
        }
        if ((Boolean) PreferenceStore.get(MyApplication.getInstance(), "isClick_marquee", false)) {
            menuItems.add(new MenuItemData(r.getString(2131820976), 2131231428, false, false, true));
        } else {
            menuItems.add(new MenuItemData(r.getString(2131820976), 2131231429, false, false, true));
        }
        menuItems.add(new MenuItemData(r.getString(2131821321),
                2131231422,
                false, false));
        menuItems.add(new MenuItemData(r.getString(2131821263), 2131231423, false, false));
        // The promotion entry appears only when online and promotion data has been loaded.
        if (NetworkUtils.isOnline(this) && !PromotionSDK.isAdEmpty()) {
            menuItems.add(new MenuItemData(r.getString(2131820906), 2131231427, true));
        }
        menuItems.add(new MenuItemData(r.getString(2131821110),
                2131231424,
                false, false));
        // The remove-ads entry is omitted once ads have been removed.
        if (!MyApplication.getInstance().removeAds) {
            menuItems.add(new MenuItemData(r.getString(2131820984), 2131231425,
                    false, false));
        }
        menuAdapter = new MenuAdapter(this, menuItems);
        albumListView.setAdapter(menuAdapter);

    }

    /**
     * Maps the playback position to the index of the folder item whose start time it falls in, and
     * falls back to 0 when there is no service, no items or no match.
     */
    public int currentTrackIndex() {
        int musicId = 0;
        if (playbackService != null) {
            try {
                // A non-negative lastPosition is used in place of the live service position. The
                // result is cast to int, so a position beyond the int range wraps.
                musicId = (int) (lastPosition < 0 ? playbackService.position() : lastPosition);
            } catch (RemoteException e5) {
                e5.printStackTrace();
            }

            if (musicId >= 0 && folderItems != null) {
                for (int i = 0; i < folderItems.size(); i++) {
                    if (i < folderItems.size() - 1) {
                        // A position before the first item's start time counts as item 0.
                        if (musicId < folderItems.get(i).getStartTime() && i == 0) {
                            return i;
                        }
                        // The bounds are strict, so a position exactly equal to a start time
                        // matches no branch here. For example, with start times 0, 5000 and 9000,
                        // position 5000 falls through, and the method returns 0 unless a later
                        // branch matches.
                        if (musicId > folderItems.get(i).getStartTime() && musicId < folderItems.get(i + 1).getStartTime()) {
                            return i;
                        }
                    }
                    // The last item is open-ended: any position past its start time belongs to it.
                    if (i == folderItems.size() - 1) {
                        if (musicId > folderItems.get(i).getStartTime()) {
                            return i;
                        }
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Estimates the list's scroll distance in pixels, assuming every row has the height of the
     * first visible child. For example, a first visible position of 3, a row height of 100 and a
     * top of -40 give 340.
     */
    public int menuScrollOffset() {
        View itemView = albumListView.getChildAt(0);
        // With no child laid out yet the offset is reported as 0.
        if (itemView == null) {
            return 0;
        }
        int firstVisiblePos = albumListView.getFirstVisiblePosition();
        int t = itemView.getHeight();
        int itemOffset = itemView.getTop();
        return -itemOffset + firstVisiblePos * t;
    }

    public final void openVideoActivity() {
        startVideoActivity();
    }

    public final void startVideoActivity() {
        final Intent videoIntent =
                new Intent(MainActivity.this, VideoActivity.class);
        startActivity(videoIntent);
        overridePendingTransition(2130772039, 2130772041);
    }

    public final void hidePopups() {
        if (backButton2.getVisibility() == View.VISIBLE) {
            Animation openAnimItem1 = AnimationUtils.loadAnimation(this, 2130772033);
            backButton2.startAnimation(openAnimItem1);
            backButton2.setVisibility(View.GONE);
            closeVisualizerButton.setVisibility(View.GONE);
            closeVisualizerButton.startAnimation(openAnimItem1);
            isExiting = false;
        }
        if (equalizerPopup != null && equalizerPopup.isShowing()) {
            if (popupIndicator.getVisibility() == View.VISIBLE) {
                Animation openAnimItem1 = AnimationUtils.loadAnimation(this, 2130772033);
                popupIndicator.startAnimation(openAnimItem1);
                popupIndicator.setVisibility(View.GONE);
                equalizerShown = false;
            }
        }

    }

    /**
     * Posts message 1 to the UI handler, which acts on it after 3000 ms.
     */
    public void scheduleUiHide() {
        delayHandler.sendEmptyMessageDelayed(1, 3000);
    }

    public void showLyricPanel() {
        if (lyricView != null && genresTabView != null) {
            lyricView.setVisibility(View.INVISIBLE);
            lyricView.setKeepScreenOn(false);
            if (imgCover != null) {
                imgCover.setVisibility(View.INVISIBLE);
            }
            if (albumsTabView != null) {
                albumsTabView.setVisibility(View.INVISIBLE);
            }
            // headerLayout is dereferenced without a null check, unlike the optional views around
            // it.
            if (headerLayout.getVisibility() == View.VISIBLE) {
                headerLayout.setVisibility(View.INVISIBLE);
            }
            if (hintTextView != null)
                hintTextView.setVisibility(View.VISIBLE);
            genresTabView.setVisibility(View.VISIBLE);
            oneLyricView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the launching intent's action. A search action sets isFavoriteOn and stops there; a
     * playback-viewer action sets isMuted2.
     */
    public final void handleIntentAction() {
        if (getIntent() == null) {
            return;
        }
        String action = getIntent().getAction();
        if (action == null) {
            return;
        }
        Logger.d("测试--", "#MainActivity#initAction#action=" + action);
        if (action.equals("cn.voilet.musicplaypro.search_songs")) {
            isFavoriteOn = true;
            Logger.d("测试--", "#MainActivity#initAction#搜索");
            return;
        }
        if (action.equals("cn.voilet.musicplaypro.PLAYBACK_VIEWER")) {
            isMuted2 = true;
        }
    }

    /**
     * The promotion SDK is initialised only when shouldShowPromotion returns false.
     */
    public final void initAdsAndPromotion() {
        if (AppUtils.shouldShowAds()) {
            AdManager.getInstance().load(this, 4, false);
            initBanner();
            try {
                MobileAds.initialize(this);
                // Ad failures are caught as Throwable so that ad setup cannot abort activity
                // startup.
                MobileAds.setAppMuted(true);
            } catch (Throwable e) {
                Logger.d("", "Error##" + e.getMessage());
            }
        }
        if (!AppUtils.shouldShowPromotion()) {

            PromotionSDK.init(this, this, "V2/MediaAppList.xml");
            PromotionSDK.startAppInfoLoadTask(this);
        }
    }

    public void initBanner() {
        if (AdConfig.isBannerEnabled(MyApplication.getInstance())) {
            try {
                bannerLayout = (LinearLayout) findViewById(2131296374);
                if (AppUtils.shouldShowAds()) {
                    AdManager.getInstance().show(this, bannerLayout, new BannerListener(this));
                }
            } catch (Exception e) {
                Logger.d("测试", "--异常#MainActivity#initBanner#" + e.getMessage());
            }
        }
    }

    /**
     * Music volume keys are bound to this activity before the receivers are registered.
     */
    public final void initServices() {
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        volumeChangeReceiver = new VolumeChangeReceiver();

        IntentFilter mediaFilter = new IntentFilter();
        mediaFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
        registerReceiver(volumeChangeReceiver, mediaFilter);
        registerActionReceiver();
        registerMusicReceiver();
    }

    /**
     * This registers for preference changes, so onSharedPreferenceChanged keeps firing until it is
     * unregistered.
     */
    public final void loadPreferences() {
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.registerOnSharedPreferenceChangeListener(this);

        EqEngine.getInstance().register(this);
        playlistRepository = EqEngine.getInstance().getRepositoryFactory().createRepository(this);
        eqInitialized = false;

        isShuffleOn = preferences.getBoolean("isShowtip", true);
        isSlideToBack = preferences.getBoolean("slide_right_to_back", true);
        isNotificationOn = preferences.getBoolean("enable_Vibration", true);
        try {
            playlistRepository = EqEngine.getInstance().getRepositoryFactory().createRepository(this);
            playlistItems = playlistRepository.loadPlaylists(this);
            Locale local = Locale.getDefault();
            String language = local.getLanguage();
            String languagePre = (String) PreferenceStore.get(MyApplication.getInstance(), "language", language);
            // The locale is re-applied only when the system language differs from the last one
            // stored. The current language is then stored either way.
            if (!language.equals(languagePre)) {
                LocaleHelper.applyLanguage(MainActivity.this);
            }
            PreferenceStore.put(MyApplication.getInstance(), "language", language);
        } catch (Exception e) {
            Logger.d("测试", "--异常#MainActivity#create-Language#" + e.getMessage());
            playlistRepository = EqEngine.getInstance().getRepositoryFactory().createRepository(this);
            playlistRepository.reset();
            playlistRepository.attach(this);
            playlistItems = playlistRepository.loadPlaylists(this);
        }
        // Before Android 10 the lyric folder is created when storage permission is granted
        if (Build.VERSION.SDK_INT < 29) {
            if (SettingsUtil.hasPermission(this, Permissions.STORAGE)) {
                File file = new File(MainActivity.lrcDir);
                if (!file.exists()) {
                    file.mkdirs();
                }
            }
        }
        // On Android 10 and later, without scoped access, the method returns before any playlist
        // initialisation.
        if (Build.VERSION.SDK_INT >= 29) {
            if (!AndroidQHelper.hasScopedAccess(MyApplication.getInstance())) {
                return;
            }
            boolean isFirst = (Boolean) PreferenceReader.get(MyApplication.getInstance(), "isFirstForAndroid10", Boolean.valueOf(true));
            // The first-run playlist import runs on a background thread, gated by the
            // "isFirstForAndroid10" flag.
            if (isFirst) {
                Thread t = new Thread(new InitPlaylistsTask(MainActivity.this), "\u200bcom.ralvoza.equalizerplayer.MainActivity");
                ThreadNamer.setName(t, "\u200bcom.ralvoza.equalizerplayer.MainActivity");
                t.start();
            }
        }

    }
}
