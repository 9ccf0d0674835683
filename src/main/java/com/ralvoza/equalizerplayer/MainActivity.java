package com.ralvoza.equalizerplayer;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.KeyEvent;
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
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.fenvaro.eqcompatlib.view.MyEQSeekBar;
import com.fenvaro.marquee.MarqueeSweepGradientView;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.ralvoza.equalizerplayer.lrc.LyricView;
import com.ralvoza.equalizerplayer.lrc.OneLyricView;
import com.ralvoza.equalizerplayer.slidingUp.SlidingUpPanelLayout;
import com.ralvoza.equalizerplayer.ui.MyActivityGroup;
import com.ralvoza.equalizerplayer.ui.PlaylistBrowserActivity;
import com.ralvoza.equalizerplayer.view.PanBar;
import com.ralvoza.equalizerplayer.view.RepeatingImageView;
import com.ralvoza.equalizerplayer.visualizer.VisualizerView;

import es.claucookie.miniequalizerlibrary.EqualizerView;
import java.util.List;
import net.fenvaro.android.xmlparser.LoadAppInfoListener;
import net.fenvaro.android.xmlparser.view.GiftBadgeActionView;
import unnamed.ActivityCallbacks;
import unnamed.BackHandler;
import unnamed.BackPressCallback;
import unnamed.ControlReceiver;
import unnamed.DeferredInitTask;
import unnamed.DelayHandler;
import unnamed.DrawerStateListener;
import unnamed.EqualizerClickListener;
import unnamed.FavoriteClickListener;
import unnamed.FolderItem;
import unnamed.LibraryClickListener;
import unnamed.Logger;
import unnamed.LyricClickListener;
import unnamed.MainHandler;
import unnamed.MainServiceConnection;
import unnamed.MenuAdapter;
import unnamed.MenuClickListener;
import unnamed.MenuItemData;
import unnamed.NavigationClickListener;
import unnamed.NextClickListener;
import unnamed.NextRepeatClickListener;
import unnamed.NextRepeatListener;
import unnamed.PlayClickListener;
import unnamed.PlaybackService;
import unnamed.PlayerConnection;
import unnamed.PlayerReceiver;
import unnamed.PlaylistItem;
import unnamed.PlaylistRepository;
import unnamed.PrevClickListener;
import unnamed.PrevRepeatListener;
import unnamed.RepeatClickListener;
import unnamed.RewardAdManager;
import unnamed.SeekBarListener;
import unnamed.ServiceBinder;
import unnamed.ShareClickListener;
import unnamed.UpdateTask;
import unnamed.VisualizerClickListener;
import unnamed.VisualizerTouchListener;

/**
 * 主界面
 */
@SuppressLint("NewApi")
public class MainActivity extends MyActivityGroup implements ServiceBinder.PlaybackListener, View.OnClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener, AdapterView.OnItemClickListener, LoadAppInfoListener,
        RewardedVideoAdListener, ActivityCallbacks, ViewStub.OnInflateListener, MyEQSeekBar.OnProgressListener {
    /**
     * These statics are shared across every instance and with other classes. panelExpanded and
     * showSearch steer the BACK handling below.
     */
    public static int bandIndex;
    public static int selectedIndex;
    public static boolean showSearch;
    public static boolean panelExpanded;
    public static String currentTitle;
    /**
     * A static reference to the activity, shared by everything that reads it.
     */
    public static MainActivity instance;
    /**
     * Built once, when the class loads, from the external storage root. lrcDir is derived from it,
     * so lyrics live under appDirectory + "/lrc/", with a trailing slash so a file name can be
     * appended directly.
     */
    public static final String appDirectory = Environment.getExternalStorageDirectory().getPath() + "/MultiMusic";
    public static String lrcDir = MainActivity.appDirectory + "/lrc/";
    public boolean initialized;
    public ImageView playPauseButton;
    public View tipView;
    public ImageView prevButton;
    public PanBar panBar;
    public ImageView nextButton;
    public MarqueeSweepGradientView marqueeView;
    public ImageView shuffleButton;
    public EqualizerView equalizerView;
    public boolean isFirstLoad;
    public ImageView imgAlbumArt;
    public EqualizerView miniEqualizerView;
    public ImageView eqSwitchButton;
    public VisualizerView visualizerView;
    public ImageView albumArtButton;
    public SlidingUpPanelLayout slidingPanel;
    public ImageView bottomButton;
    public MyEQSeekBar bassSeekBar;
    public GiftBadgeActionView giftBadgeView;
    public MyEQSeekBar bandSeekBar2;
    public boolean isEq24;
    public ImageView favoriteButton;
    public MyEQSeekBar bandSeekBar3;
    public ImageView backButton;
    public MyEQSeekBar bandSeekBar4;
    public ImageView closeButton;
    public MyEQSeekBar bandSeekBar5;
    public ImageView libraryButton;
    public MyEQSeekBar bandSeekBar6;
    public ImageView albumArtButton2;
    public MyEQSeekBar bandSeekBar7;
    public ImageView moreButton;
    public MyEQSeekBar bandSeekBar8;
    public ImageView repeatButton;
    public RepeatingImageView prevRepeatButton;
    public ImageView listButton;
    public RepeatingImageView nextRepeatButton;
    public ImageView heartButton;
    public OneLyricView oneLyricView;
    public ImageView lyricImage;
    public LyricView lyricView;
    public ImageView settingsButton;
    public Toast toast;
    public ImageView drawerToggle;
    public PlaylistRepository playlistRepository;
    public ImageView deleteButton;
    public List<MenuItemData> menuItems;
    public ImageView volumeButton;
    public MenuAdapter menuAdapter;
    public boolean isPlaying;
    public ImageView sortButton;
    public List<PlaylistItem> playlistItems;
    public long startTime;
    public FrameLayout contentContainer;
    public List<FolderItem> folderItems;
    public FrameLayout overlayContainer;
    public SharedPreferences preferences;
    public LinearLayout bannerLayout;
    public Vibrator vibrator;
    public LinearLayout dragPanel;
    public AudioManager audioManager;
    public long lastPlayTime;
    public LinearLayout eqLayout;
    public AlarmManager alarmManager;
    public long elapsedTime;
    public LinearLayout shuffleLayout;
    public RewardedVideoAd rewardedVideoAd;
    public long lastUpdateTime;
    public LinearLayout extraLayout;
    public RewardAdManager rewardHelper;
    public LinearLayout favoritesButton;
    public LoadAppInfoTask loadAppInfoTask;
    public String currentDate;
    public LinearLayout playlistButton;
    public TextView titleLabel;
    public LinearLayout albumButton;
    public ServiceBinder.PlaybackInfo playerStateListener;
    public TextView artistLabel;
    public RelativeLayout headerLayout;
    public ServiceBinder.PlaybackInfo serviceStateListener;
    public TextView albumLabel;
    public DrawerLayout drawerLayout;
    public short equalizerPreset;
    public TextView durationText;
    public PopupWindow equalizerPopup;
    public TextView elapsedText;
    public PopupWindow sortPopup;
    public int bassLevel;
    public TextView countText;
    public ListView playlistListView;
    public TextView hintText;
    public ListView albumListView;
    public int bandCount;
    public TextView bitrateLabel;
    public SeekBar seekBar;
    public int lastIndex;
    public TextView formatLabel;
    public View adAnchor;
    public int pageIndex;
    public TextView sampleLabel;
    public View albumsTabView;
    public int showCount;
    public TextView channelLabel;
    public View playlistsTabView;
    public int repeatCount;
    public TextView nameText;
    public View songsTabView;
    public int pendingIndex;
    public TextView artistText;
    public View genresTabView;
    public int oldOrder;
    public TextView dateLabel;
    public View foldersTabView;
    public TextView requestLabel;
    public View songView;
    public boolean isLoop;
    public TextView subtitleText;
    public View albumView;
    public TextView emptyText;
    public View artistView;
    public TextView subtitleLabel;
    public View folderView;
    public TextView discText;
    public ViewStub equalizerViewStub;
    public TextView statusLabel;
    public ViewStub fiveBandStub;
    /**
     * Starts at 0, the root page. The BACK handling only knows the values 0, -1, -2 and -3.
     */
    public int currentView = 0;
    /**
     * Five slots, one per level. Indexing a sixth band would throw.
     */
    public int[] bandLevels = new int[5];
    /**
     * Three rows of ten ints each. The code shown here does not interpret them.
     */
    public final int[][] presetBandValues = {{45, 51, 33, 46, 48, 53, 49, 37, 43, 44}, {29, 47, 32, 34, 35, 36, 38, 39, 40, 67},
            {54, 52, 31, 50, 30, 42, 41, 55, 56, 66}};
    public boolean isExpanded = false;
    public boolean isLoaded = false;
    public boolean searchActive = false;
    public boolean isExpandedFlag = false;
    public boolean isLoadedFlag = false;
    public boolean equalizerShownFlag = false;
    public boolean initializedFlag = false;
    public boolean isFavoriteOn = false;
    public boolean alphaAnimationFlag = true;
    public boolean slideToBack = true;
    public boolean notificationOn = true;
    public boolean adReady = false;
    public boolean isMuted = false;
    public boolean isDrawerOpen = false;
    public boolean showArt = true;
    public boolean isDownloading = false;
    public boolean isPendingLoad = false;
    public boolean isMarqueeMode = false;
    public boolean hasPlaylists = false;
    public boolean isDialogShown = false;
    public boolean isShuffleOn = false;
    public boolean isAdShown = false;
    public boolean isPlaySongs = false;
    public boolean tabSelected = false;
    /**
     * -1 is the starting value, before any position has been recorded.
     */
    public long lastPosition = -1L;
    public long accumulatedTimeMs = 0L;
    public String defaultLoadingText = "loading...";
    public PlaybackService playbackService = null;
    /**
     * The handlers, listeners and connections below are each built with this activity, so they
     * operate on its fields.
     */
    public final Handler uiHandler = new MainHandler(this);
    public Handler delayHandler = new DelayHandler(this);
    public Handler updateHandler = new Handler();
    public Runnable deferredInit = new DeferredInitTask(this);
    public BroadcastReceiver playerReceiver = new PlayerReceiver(this);
    public BroadcastReceiver controlReceiver = new ControlReceiver(this);
    public final View.OnClickListener playClickListener = new PlayClickListener(this);
    public final View.OnClickListener nextClickListener = new NextClickListener(this);
    public View.OnTouchListener visualizerTouchListener = new VisualizerTouchListener(this);
    public View.OnClickListener prevClickListener = new PrevClickListener(this);
    public View.OnClickListener repeatClickListener = new RepeatClickListener(this);
    public View.OnClickListener shareClickListener = new ShareClickListener(this);
    public View.OnClickListener lyricClickListener = new LyricClickListener(this);
    public View.OnClickListener equalizerClickListener = new EqualizerClickListener(this);
    public View.OnClickListener favoriteClickListener = new FavoriteClickListener(this);
    public View.OnClickListener libraryClickListener = new LibraryClickListener(this);
    public final View.OnClickListener menuClickListener = new MenuClickListener(this);
    public View.OnClickListener navigationClickListener = new NavigationClickListener(this);
    public View.OnClickListener visualizerClickListener = new VisualizerClickListener(this);
    public RepeatingImageView.RepeatListener prevRepeatListener = new PrevRepeatListener(this);
    public RepeatingImageView.RepeatListener nextRepeatListener = new NextRepeatListener(this);
    public final View.OnClickListener nextRepeatClickListener = new NextRepeatClickListener(this);
    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBarListener(this);
    public DrawerLayout.f drawerListener = new DrawerStateListener(this);
    public Runnable updateTask = new UpdateTask(this);
    public ServiceConnection serviceConnection = new MainServiceConnection(this);
    public ServiceConnection playerConnection = new PlayerConnection(this);

    /**
     * Static accessors like this one give the helper classes, which receive this activity, access
     * to its fields and private steps. They read the live field each call, so a value that has not
     * been set yet comes back as null or its default.
     */
    public static ImageView getBottomButton(MainActivity activity) {
        return activity.bottomButton;
    }

    public static void hideTipViewAnimated(MainActivity activity) {
        activity.hideTipViewAnimated();
    }

    public static DrawerLayout getDrawerLayout(MainActivity activity) {
        return activity.drawerLayout;
    }

    /**
     * Goes through the instance method rather than a field, so the value is computed when the call
     * is made.
     */
    public static long getPosition(MainActivity activity) {
        return activity.getPosition();
    }

    public static List getFolderItems(MainActivity activity) {
        return activity.folderItems;
    }

    public static TextView getArtistLabel(MainActivity activity) {
        return activity.artistLabel;
    }

    public static void requestRecordAudioPermission(MainActivity activity) {
        activity.requestRecordAudioPermission();
    }

    public static View getAlbumsTabView(MainActivity activity) {
        return activity.albumsTabView;
    }

    public static PlaybackService getPlaybackService(MainActivity activity) {
        return activity.playbackService;
    }

    public static ImageView getLyricImage(MainActivity activity) {
        return activity.lyricImage;
    }

    public static RelativeLayout getHeaderLayout(MainActivity activity) {
        return activity.headerLayout;
    }

    public static String getDefaultLoadingText(MainActivity activity) {
        return activity.defaultLoadingText;
    }

    public static TextView getStatusLabel(MainActivity activity) {
        return activity.statusLabel;
    }

    public static boolean isLoaded(MainActivity activity) {
        return activity.isLoaded;
    }

    public static TextView getSubtitleLabel(MainActivity activity) {
        return activity.subtitleLabel;
    }

    public static ImageView getLibraryButton(MainActivity activity) {
        return activity.libraryButton;
    }

    public static View getAlbumView(MainActivity activity) {
        return activity.albumView;
    }

    public static ImageView getMoreButton(MainActivity activity) {
        return activity.moreButton;
    }

    public static View getArtistView(MainActivity activity) {
        return activity.artistView;
    }

    public static ImageView getAlbumArtButton2(MainActivity activity) {
        return activity.albumArtButton2;
    }

    public static ImageView getSortButton(MainActivity activity) {
        return activity.sortButton;
    }

    public static void toggleRepeatMode(MainActivity activity) {
        activity.toggleRepeatMode();
    }

    public static View getFoldersTabView(MainActivity activity) {
        return activity.foldersTabView;
    }

    public static void togglePlayPause(MainActivity activity) {
        activity.togglePlayPause();
    }

    public static ImageView getAlbumArtButton(MainActivity activity) {
        return activity.albumArtButton;
    }

    public static void initAds(MainActivity activity) {
        activity.initAds();
    }

    public static boolean isExpanded(MainActivity activity) {
        return activity.isExpanded;
    }

    public static void toggleNowPlaying(MainActivity activity) {
        activity.toggleNowPlaying();
    }

    public static ImageView getBackButton(MainActivity activity) {
        return activity.backButton;
    }

    public static View getFolderView(MainActivity activity) {
        return activity.folderView;
    }

    public static ImageView getCloseButton(MainActivity activity) {
        return activity.closeButton;
    }

    public static FrameLayout getOverlayContainer(MainActivity activity) {
        return activity.overlayContainer;
    }

    public static ImageView getDeleteButton(MainActivity activity) {
        return activity.deleteButton;
    }

    public static LinearLayout getDragPanel(MainActivity activity) {
        return activity.dragPanel;
    }

    public static ImageView getDrawerToggle(MainActivity activity) {
        return activity.drawerToggle;
    }

    public static long getLastPlayTime(MainActivity activity) {
        return activity.lastPlayTime;
    }

    public static void updateLyricVisibility(MainActivity activity) {
        activity.updateLyricVisibility();
    }

    public static short getEqualizerPreset(MainActivity activity) {
        return activity.equalizerPreset;
    }

    public static boolean isNotificationOn(MainActivity activity) {
        return activity.notificationOn;
    }

    public static Vibrator getVibrator(MainActivity activity) {
        return activity.vibrator;
    }

    public static SlidingUpPanelLayout getSlidingPanel(MainActivity activity) {
        return activity.slidingPanel;
    }

    public static PanBar getPanBar(MainActivity activity) {
        return activity.panBar;
    }

    public static int getPageIndex(MainActivity activity) {
        return activity.pageIndex;
    }

    public static boolean isPendingLoad(MainActivity activity) {
        return activity.isPendingLoad;
    }

    public static View getAdAnchor(MainActivity activity) {
        return activity.adAnchor;
    }

    public static MyEQSeekBar getBassSeekBar(MainActivity activity) {
        return activity.bassSeekBar;
    }

    public static void hidePopups(MainActivity activity) {
        activity.hidePopups();
    }

    public static MyEQSeekBar getBandSeekBar7(MainActivity activity) {
        return activity.bandSeekBar7;
    }

    public static long getLastPosition(MainActivity activity) {
        return activity.lastPosition;
    }

    public static MyEQSeekBar getBandSeekBar8(MainActivity activity) {
        return activity.bandSeekBar8;
    }

    public static long getStartTime(MainActivity activity) {
        return activity.startTime;
    }

    public static TextView getTitleLabel(MainActivity activity) {
        return activity.titleLabel;
    }

    public static View getPlaylistsTabView(MainActivity activity) {
        return activity.playlistsTabView;
    }

    public static ImageView getEqSwitchButton(MainActivity activity) {
        return activity.eqSwitchButton;
    }

    public static ImageView getListButton(MainActivity activity) {
        return activity.listButton;
    }

    public static void showInfoDialog(MainActivity activity) {
        activity.showInfoDialog();
    }

    public static TextView getDiscText(MainActivity activity) {
        return activity.discText;
    }

    public static VisualizerView getVisualizerView(MainActivity activity) {
        return activity.visualizerView;
    }

    public static ServiceBinder.PlaybackInfo getServiceStateListener(MainActivity activity) {
        return activity.serviceStateListener;
    }

    public static PopupWindow getEqualizerPopup(MainActivity activity) {
        return activity.equalizerPopup;
    }

    public static ServiceBinder.PlaybackInfo getPlayerStateListener(MainActivity activity) {
        return activity.playerStateListener;
    }

    public static boolean isSearchActive(MainActivity activity) {
        return activity.searchActive;
    }

    public static ServiceConnection getServiceConnection(MainActivity activity) {
        return activity.serviceConnection;
    }

    public static PopupWindow getSortPopup(MainActivity activity) {
        return activity.sortPopup;
    }

    public static MyEQSeekBar getBandSeekBar2(MainActivity activity) {
        return activity.bandSeekBar2;
    }

    public static List getPlaylistItems(MainActivity activity) {
        return activity.playlistItems;
    }

    public static MyEQSeekBar getBandSeekBar3(MainActivity activity) {
        return activity.bandSeekBar3;
    }

    public static PlaylistRepository getPlaylistRepository(MainActivity activity) {
        return activity.playlistRepository;
    }

    public static MyEQSeekBar getBandSeekBar4(MainActivity activity) {
        return activity.bandSeekBar4;
    }

    public static ListView getPlaylistListView(MainActivity activity) {
        return activity.playlistListView;
    }

    public static MyEQSeekBar getBandSeekBar5(MainActivity activity) {
        return activity.bandSeekBar5;
    }

    public static View.OnClickListener getFavoriteClickListener(MainActivity activity) {
        return activity.favoriteClickListener;
    }

    public static MyEQSeekBar getBandSeekBar6(MainActivity activity) {
        return activity.bandSeekBar6;
    }

    public static ImageView getImgAlbumArt(MainActivity activity) {
        return activity.imgAlbumArt;
    }

    public static SharedPreferences getPreferences(MainActivity activity) {
        return activity.preferences;
    }

    public static RewardedVideoAd getRewardedVideoAd(MainActivity activity) {
        return activity.rewardedVideoAd;
    }

    public static int[] getBandLevels(MainActivity activity) {
        return activity.bandLevels;
    }

    public static boolean isShowArt(MainActivity activity) {
        return activity.showArt;
    }

    public static ListView getAlbumListView(MainActivity activity) {
        return activity.albumListView;
    }

    public static AudioManager getAudioManager(MainActivity activity) {
        return activity.audioManager;
    }

    public static void updateTrackInfoByService(MainActivity activity) {
        activity.updateTrackInfoByService();
    }

    public static boolean isAdReady(MainActivity activity) {
        return activity.adReady;
    }

    public static void initPlaylistsForAndroid10(MainActivity activity) {
        activity.initPlaylistsForAndroid10();
    }

    public static View.OnTouchListener getVisualizerTouchListener(MainActivity activity) {
        return activity.visualizerTouchListener;
    }

    public static void handleIntentData(MainActivity activity) {
        activity.handleIntentData();
    }

    public static Handler getUiHandler(MainActivity activity) {
        return activity.uiHandler;
    }

    public static void refreshInfoViews(MainActivity activity) {
        activity.refreshInfoViews();
    }

    public static void refreshLyrics(MainActivity activity) {
        activity.refreshLyrics();
    }

    public static ImageView getVolumeButton(MainActivity activity) {
        return activity.volumeButton;
    }

    public static boolean isSlideToBack(MainActivity activity) {
        return activity.slideToBack;
    }

    public static int getCurrentView(MainActivity activity) {
        return activity.currentView;
    }

    public static void refreshTitle(MainActivity activity) {
        activity.refreshTitle();
    }

    public static View getSongView(MainActivity activity) {
        return activity.songView;
    }

    public static void updatePlayPauseState(MainActivity activity) {
        activity.updatePlayPauseState();
    }

    public static FrameLayout getContentContainer(MainActivity activity) {
        return activity.contentContainer;
    }

    public static void scrollToSelection(MainActivity activity) {
        activity.scrollToSelection();
    }

    /**
     * Passing a non-null view advances the shared mode through 0, 1, 2, 3 and wraps back to 0. For
     * example, mode 3 becomes 0. Passing null keeps the current mode and only rebuilds the
     * renderer, which suits restoring the visualizer after it is recreated.
     */
    public void changeVisualizer(View view) {
        if (view != null)
            MusicService.visualizerMode = (++MusicService.visualizerMode % 4);
        // The mode is advanced before this null check, so a click still changes the stored mode
        // while the visualizer view does not exist. The new mode is applied the next time this
        // runs with a view present.
        if (visualizerView == null)
            return;

        // Each case resets the view first, so only one renderer is attached at a time. Mode 0 uses
        // updateVisualizer instead of adding a fixed renderer.
        switch (MusicService.visualizerMode) {
            case 0:
                visualizerView.reset();
                updateVisualizer();
                return;
            case 1:
                visualizerView.reset();
                addWaveformRenderer();
                return;
            case 2:
                visualizerView.reset();
                addCurveRenderer();
                return;
            case 3:
                visualizerView.reset();
                addBarRenderer();
                return;
            // Unreachable while the mode is only ever changed by the modulo above, since that
            // keeps it in 0 to 3.
            default:
                return;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Only ACTION_DOWN is handled. The matching ACTION_UP falls to the default dispatch at the
        // end.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            Logger.info("##点击了返回键2");

            // Before the panel is created, BACK is consumed with no effect, because the later
            // branches dereference slidingPanel and drawerLayout.
            if (slidingPanel == null) {

                return false;
            }

            // While the now-playing panel is up, BACK is resolved inside the panel in this order.
            // First a visible lyric view is handled through showLyricPanel. Next an open folder
            // overlay is closed. Otherwise the panel is collapsed. None of these touch the page
            // stack in currentView.
            if (panelExpanded) {

                TextView lyricText = lyricView;
                if (lyricText != null && lyricText.getVisibility() == View.VISIBLE) {
                    showLyricPanel();
                    // Returning false still ends dispatch here, because the superclass is not
                    // called, so the lyric toggle is the only effect of this press.
                    return false;
                }

                // Closing the overlay also restores the back button with zero padding and hands
                // the drag handle back to dragPanel. Without setDragView the panel would keep
                // using whatever drag view the overlay set.
                if (isExpanded && folderView != null) {

                    Animation slideOutLeft = AnimationUtils.loadAnimation(MainActivity.this, 2130772040);
                    folderView.setAnimation(slideOutLeft);
                    overlayContainer.removeView(folderView);
                    deleteButton.setVisibility(View.GONE);
                    backButton.setVisibility(View.VISIBLE);
                    backButton.setImageResource(2131231055);
                    int padding = 0;
                    backButton.setPadding(padding, padding, padding, padding);
                    isExpanded = false;
                    slidingPanel.setDragView(dragPanel);

                } else {
                    slidingPanel.collapsePanel();
                }
                return true;
            }

            // The drawer check comes after the panel check, so an expanded panel takes precedence
            // over an open drawer. The open drawer is closed and false is returned, which skips
            // the superclass dispatch.
            if (drawerLayout.e(Gravity.START)) {
                drawerLayout.b();
                Logger.debug("测试#MainActivity#back#", "drawerMenuLayout");
                return false;
            } else {
                Logger.debug("测试#MainActivity#back#", "back isshowSearch=" + showSearch);

                // The search box is closed before any page navigation, so a BACK press with search
                // open never also pops a page.
                if (showSearch) {

                    sendBroadcast(new Intent("cn.voilet.musicplayproclose_searchbox"));
                    showSearch = false;
                    return true;
                }

                // currentView tracks page depth. Here 0 is the root, -1 is a song list page, -2 is
                // the album page over it and -3 is the artist page over that. Each BACK press
                // removes the top view and steps the value up by one: -3 to -2, -2 to -1, -1 to 0.
                // Any other value is left to the caller by returning false.
                switch (this.currentView) {
                    case -3:
                        Animation slide_out_right = AnimationUtils.loadAnimation(this, 2130772040);
                        if (this.artistView != null) {
                            this.artistView.setAnimation(slide_out_right);
                            contentContainer.removeView(this.artistView);
                        }
                        this.currentView = -2;
                        return true;

                    case -2:
                        Animation fadeOutAnim = AnimationUtils.loadAnimation(this, 2130772040);
                        if (albumView != null) {
                            albumView.setAnimation(fadeOutAnim);
                            contentContainer.removeView(albumView);
                        }
                        this.currentView = -1;
                        // 从详情页返回，发送刷新列表的信号量
                        PlaylistBrowserActivity.resetRequested = true;
                        return true;

                    // Root page. While isAdShown is set, the press is swallowed and nothing
                    // happens. Otherwise BackHandler decides what to do, told whether the marquee
                    // view is showing. There is deliberately no break after the catch block.
                    case 0:
                        try {

                            if (!isAdShown)
                                BackHandler.handle(this, marqueeView.getVisibility() == View.VISIBLE, new BackPressCallback(this));
                            return true;

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // on failure, fall through and close the song view instead
                    case -1:
                        Animation slideOutRight = AnimationUtils.loadAnimation(this, 2130772040);
                        if (this.songView != null) {

                            this.songView.setAnimation(slideOutRight);
                            contentContainer.removeView(this.songView);

                        }
                        this.currentView = 0;

                        if (bottomButton.getVisibility() == View.GONE) {
                            bottomButton.setVisibility(View.VISIBLE);
                        }

                        return true;
                    default:
                        return false;
                }
            }

        }
        // Only events that are not a BACK key press reach the default dispatch. Every BACK press
        // is settled in the branches above, so a BACK press never reaches the superclass.
        return super.dispatchKeyEvent(event);
    }

}
