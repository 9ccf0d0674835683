/*
 * Runs the player's main screen. onCreate asks for storage access, registers the volume and
 * command receivers and reads the launching intent. Then init binds and starts the music service,
 * starts ads, loads preferences, looks up views and wires listeners. Progress is refreshed by
 * scheduleUpdate, which queues message 1 on uiHandler after the delay getPosition returns;
 * getPosition also moves the lyric line, and onStop cancels the message. Commands go to the bound
 * playbackService while some views read MusicService.getInstance() directly, so either may be
 * null. Navigation depth lives in currentView and panel state in eqEnabled and isExpanded, which
 * BACK and key handling consult.
 */
package com.ralvoza.equalizerplayer;

import android.annotation.SuppressLint;
import android.widget.BaseAdapter;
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
import unnamed.LibraryClickListener;
import unnamed.Logger;
import unnamed.LyricClickListener;
import unnamed.MainHandler;
import unnamed.MainServiceConnection;
import unnamed.MenuAdapter;
import unnamed.MenuClickListener;
import unnamed.MenuItemData;
import unnamed.NavigationClickListener;
import unnamed.NextRepeatClickListener;
import unnamed.NextRepeatListener;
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
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.ViewGroup;
import android.view.WindowManager;
import java.util.ArrayList;
import net.fenvaro.android.xmlparser.GiftEntity;
import net.fenvaro.android.xmlparser.PromotionSDK;
import unnamed.AppUtils;
import org.greenrobot.eventbus.Subscribe;
import unnamed.ToastUtil;
import unnamed.HotAdOpener;
import unnamed.SongChangedEvent;
import unnamed.Analytics;
import unnamed.FloatingPanelEvent;
import unnamed.NetworkUtils;
import unnamed.ActivityResultHelper;
import app.musicplayer.ui.MusicPrefs;
import com.fenvaro.musicplayer5.service.MusicService;
import unnamed.EqEngine;
import unnamed.AppCleanup;
import unnamed.DelayedRefreshTask;
import unnamed.ActivityRegistry;
import unnamed.ListStyler;
import unnamed.SettingsUtil;
import unnamed.OverlayPermission;
import unnamed.ThemeHelper;
import org.greenrobot.eventbus.EventBus;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;
import com.google.android.gms.ads.reward.RewardItem;
import com.ralvoza.equalizerplayer.ui.DeleteItemsActivity;
import com.ralvoza.equalizerplayer.ui.PlaylistCreateActivity;
import com.ralvoza.equalizerplayer.ui.PreferencesActivity;
import com.umeng.analytics.MobclickAgent;
import net.fenvaro.android.xmlparser.GiftActivity;
import unnamed.PermissionDenyListener;
import unnamed.VisualizerHelper;
import unnamed.SubscribeHelper;
import unnamed.StoragePermissionListener;
import unnamed.AdShowListener;
import unnamed.PermissionCancelListener;
import unnamed.AdManager;
import unnamed.MarqueeViewPoster;
import unnamed.PlaylistDialogs;
import unnamed.PermissionGrantListener;
import unnamed.AdCloseListener;
import unnamed.PreferencesAdListener;
import android.app.PendingIntent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.provider.MediaStore;
import android.util.Log;
import com.google.android.gms.ads.MobileAds;
import java.io.File;
import unnamed.RemoveAdsCallback;
import unnamed.WaveformRenderer;
import unnamed.BarRenderer;
import unnamed.LyricLine;
import unnamed.CurveRenderer;
import unnamed.TrackInfo;
import unnamed.TaskExecutor;
import unnamed.ImageLoader;
import unnamed.ImageRequest;
import unnamed.UriUtils;
import android.preference.PreferenceManager;
import com.fenvaro.video.ui.activity.VideoActivity;
import java.util.Locale;
import unnamed.AdConfig;
import unnamed.AndroidQHelper;
import unnamed.BannerListener;
import unnamed.CancelListener;
import unnamed.DeleteConfirmListener;
import unnamed.InitPlaylistsTask;
import unnamed.LocaleHelper;
import unnamed.ThreadNamer;
import android.Manifest;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import com.fenvaro.visualizerlib.ui.VisualizerDarkBgActivity;
import com.google.android.gms.ads.AdRequest;
import unnamed.AlbumArtClickListener;
import unnamed.PopupDismissListener;
import unnamed.PopupCloseListener;
import unnamed.PopupDeleteListener;
import unnamed.PopupItemClickListener;
import unnamed.PopupItemLongClickListener;
import unnamed.RefreshLyricsTask;
import unnamed.PlaylistLoader;
import app.musicplayer.ui.PermissionHelper;
import unnamed.VisualizerTouchHandler;
import unnamed.Playlist;
import unnamed.AdManager2;
import android.view.LayoutInflater;
import com.ralvoza.equalizerplayer.ui.AlbumBrowserActivity;
import com.ralvoza.equalizerplayer.ui.ArtistAlbumBrowserActivity;
import com.ralvoza.equalizerplayer.ui.NowPlayingRecyclerActivity;
import com.ralvoza.equalizerplayer.ui.TrackBrowserRecyclerActivity;
import unnamed.AdRemovalClickListener;
import unnamed.AlbumLabelClickListener;
import unnamed.ArtistTextClickListener;
import unnamed.BottomBarClickListener;
import unnamed.CoinsIconClickListener;
import unnamed.CountTextClickListener;
import unnamed.DateLabelClickListener;
import unnamed.DiscTextClickListener;
import unnamed.EqSwitchClickListener;
import unnamed.EqualizerEntity;
import unnamed.GenresTextClickListener;
import unnamed.ListAdapter;
import unnamed.LoopButtonClickListener;
import unnamed.LyricLineListener;
import unnamed.MoreMenuItemClickListener;
import unnamed.OneLyricClickListener;
import unnamed.PanBarChangeListener;
import unnamed.PanelClickListener;
import unnamed.PlayPauseClickListener;
import unnamed.PopupState;
import unnamed.RateClickListener;
import unnamed.ShareAppClickListener;
import unnamed.ShuffleClickListener;
import unnamed.SidePanelClickListener;
import unnamed.SlidingPanelListener;
import unnamed.VisualizerRenderer;
import unnamed.VolumeSeekBarChangeListener;
import android.os.Message;
import java.util.Calendar;
import unnamed.RestartEvent;
import unnamed.EffectToggleEvent;
import unnamed.RefreshEvent;
import unnamed.PlayStateEvent;
import unnamed.TitleEvent;
import unnamed.PlaylistRepositoryImpl;
import unnamed.TitleFormatter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.Window;
import com.ralvoza.equalizerplayer.ui.FolderBrowserActivity;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.TimeZone;
import unnamed.ConfirmListener;
import unnamed.EditDialog;
import unnamed.EditCallback;
import unnamed.EqState;
import unnamed.BitmapUtils;
import unnamed.LyricProvider;
import unnamed.LyricSource;
import com.fenvaro.visualizerlib.util.ActivityLauncher;
import unnamed.DeleteCallback;
import unnamed.WindowUtils;
import unnamed.LyricSaver;
import unnamed.EditDialogListener;
import unnamed.LyricUpdateTask;
import unnamed.SaveCallback;

/**
 * 主界面
 * Main activity of the player: builds the playlists on Android 10, sets up the popup windows and
 * the visualizer, loads ads and lyrics, requests permissions, and inflates the equalizer band layouts.
 * Activity hosting the player, the equalizer tabs and the sleep timer. Most public static setters
 * below only assign a field and return the value passed in, so callers can use them in an
 * expression.
 */
@SuppressLint("NewApi")
public class MainActivity extends MyActivityGroup implements ServiceBinder.PlaybackListener, View.OnClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener, AdapterView.OnItemClickListener, LoadAppInfoListener,
        RewardedVideoAdListener, ActivityCallbacks, ViewStub.OnInflateListener, MyEQSeekBar.OnProgressListener {
    /**
     * These statics are shared across every instance and with other classes. eqEnabled and
     * showSearch steer the BACK handling below.
     */
    public static int bandIndex;
    public static int selectedIndex;
    /**
     * While a search box is open this is true. The first BACK press then sends the close-search
     * broadcast and clears the flag instead of stepping back through the pages, so a second press
     * is needed to navigate.
     */
    public static boolean showSearch;
    /**
     * Preset name last shown by updatePresetName: the matching preset's formatted name, or the
     * custom-preset string when the live bands match no saved preset.
     */
    public static String currentTitle;
    /**
     * Set at the start of init and cleared in onDestroy, so static users see null once the screen
     * is gone; a newer MainActivity simply overwrites it.
     */
    public static MainActivity instance;
    /**
     * External storage root plus /MultiMusic; lrcDir below appends /lrc/ to it, and
     * loadPreferences creates that folder on older platforms.
     */
    public static final String appDirectory = Environment.getExternalStorageDirectory().getPath() + "/MultiMusic";
    public static String lrcDir = appDirectory + "/lrc/";
    /**
     * True while a held D-pad key is scanning: seekFromDrag and scanPosition set it on repeat
     * events and clear it when a scan starts. onKeyUp reads it to tell a short press (skip a
     * track) from a finished hold (final seek).
     */
    public boolean initialized = false;
    public ImageView playPauseButton;
    public View tipView;
    public ImageView prevButton;
    public PanBar panBar;
    public ImageView nextButton;
    public MarqueeSweepGradientView marqueeView;
    public ImageView shuffleButton;
    public EqualizerView equalizerView;
    public boolean isFirstLoad = true;
    public ImageView imgAlbumArt;
    public EqualizerView miniEqualizerView;
    //小EQ控件
    public ImageView eqSwitchButton;
    public VisualizerView visualizerView;
    public ImageView albumArtButton;
    public SlidingUpPanelLayout slidingPanel;
    public ImageView bottomButton;
    /**
     * Flag 101 bar. onProgressChanged multiplies its progress by 10 for the bass boost strength,
     * so the 0 to 100 range set in findView becomes 0 to 1000.
     */
    public MyEQSeekBar bassSeekBar;
    public GiftBadgeActionView giftBadgeView;
    /**
     * bandSeekBar2 to bandSeekBar6 are the five equalizer bars found by initBandSeekBars. Their
     * flags 0 to 4 are the band numbers onProgressChanged passes to setBandLevel, and
     * refreshEqBars and pushEqToService address them in the same order.
     */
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
    /**
     * Flag 102 bar: its progress times 10 becomes the virtualizer strength, and it runs 0 to 100
     * without a sign.
     */
    public MyEQSeekBar bandSeekBar7;
    public ImageView moreButton;
    /**
     * Flag 103 bar, loaded with the music stream volume as a percentage in findView.
     * VolumeChangeReceiver keeps it in step with system volume changes, and while isFloatingMode
     * is on, moving it writes the stream volume back.
     */
    public MyEQSeekBar bandSeekBar8;
    public ImageView repeatButton;
    public RepeatingImageView prevRepeatButton;
    public ImageView listButton;
    public RepeatingImageView nextRepeatButton;
    public ImageView heartButton;
    //LRC
    public OneLyricView oneLyricView;
    public ImageView lyricImage;
    public LyricView lyricView;
    public ImageView settingsButton;
    /**
     * One toast reused by showToast; each call only replaces its text and shows it again.
     */
    public Toast toast;
    public ImageView drawerToggle;
    /**
     * Source of the saved equalizer presets. loadPreferences creates it through EqEngine's
     * repository factory, and createPlaylistRepository makes one lazily if it is still null.
     */
    public PlaylistRepository playlistRepository;
    public ImageView deleteButton;
    /**
     * Rows of the drawer menu, rebuilt as a new list by buildMenuItems. onItemClick finds the
     * chosen row by comparing its title with string resources, not by position.
     */
    public List<MenuItemData> menuItems;
    public ImageView volumeButton;
    public MenuAdapter menuAdapter;
    /**
     * Written by MyAsyncTask after the blurred background is set, from MusicService.isPlayingNow.
     */
    public boolean isPlaying;
    public ImageView sortButton;
    /**
     * Equalizer presets, each carrying band levels. updatePresetName compares the live bands
     * against them, and showPlaylistPopup reloads this list before building its adapter.
     */
    public List<PlaylistItem> playlistItems;
    public long startTime;
    public FrameLayout contentContainer;
    /**
     * Default shared preferences. This activity listens to them so slide_right_to_back and
     * enable_Vibration take effect without a restart.
     */
    public SharedPreferences preferences;
    public LinearLayout bannerLayout;
    public Vibrator vibrator;
    public LinearLayout dragPanel;
    public AudioManager audioManager;
    /**
     * During a D-pad scan, the offset last sent to seek. A new seek happens only when the offset
     * has grown more than 250 ms past it, which limits how often the service is asked to seek.
     */
    public long lastPlayTime;
    public LinearLayout eqLayout;
    /**
     * Holds the sleep-timer alarm: startSleepTimer sets it and cancelSleepTimer cancels it with a
     * matching PendingIntent.
     */
    public AlarmManager alarmManager;
    public long elapsedTime;
    public LinearLayout shuffleLayout;
    //广告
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
    /**
     * Token returned by ServiceBinder.bindToService in initAds. While it is null, onResume calls
     * initAds again; onDestroy passes it to unbindFromService.
     */
    public ServiceBinder.PlaybackInfo onServiceStateListener;
    public TextView artistLabel;
    public RelativeLayout headerLayout;
    public TextView albumLabel;
    public DrawerLayout drawerLayout;
    public short equalizerPreset;
    public TextView durationText;
    /**
     * Full-screen popup built by showVisualizerPopup. While it is showing, onResume and
     * updateVisualizer configure the visualizer for the popup rather than the panel.
     */
    public PopupWindow visualizerPopup;
    public TextView elapsedText;
    public PopupWindow sortPopup;
    /**
     * handleKeyPrimary stores here the row of the last key matched in presetBandValues, and -1
     * after a key that matched nothing; setBassLevel writes it too.
     */
    public int bassLevel;
    public TextView countText;
    public ListView playlistListView;
    public TextView hintText;
    public ListView albumListView;
    /**
     * Passed to vibrateOnChange as the previous value for the flag 103 bar, so the phone buzzes
     * when the new progress differs from it.
     */
    public int bandCount;
    public TextView bitrateLabel;
    public SeekBar seekBar;
    /**
     * Column of the last key matched in presetBandValues, -1 after a miss. Together with bassLevel
     * it decides whether the next key seeks forward, backward or not at all.
     */
    public int lastIndex;
    public TextView formatLabel;
    public View adAnchor;
    public int pageIndex;
    public TextView sampleLabel;
    public View albumsTabView;
    public int showCount;
    public TextView channelLabel;
    public View playlistsTabView;
    /**
     * Drawer list scroll offset in pixels, saved by scrollToSelection before the menu adapter is
     * replaced and restored right after.
     */
    public int repeatCount;
    public TextView nameText;
    public View songsTabView;
    /**
     * Previous value given to vibrateOnChange for the bass bar (flag 101); setPendingIndex writes
     * it.
     */
    public int pendingIndex;
    public TextView artistText;
    public View genresTabView;
    /**
     * Previous value given to vibrateOnChange for the flag 102 bar.
     */
    public int oldOrder;
    public TextView dateLabel;
    public View foldersTabView;
    public TextView requestLabel;
    public View songView;
    public boolean isLoop;
    public TextView subtitleText;
    public View albumView;
    public TextView emptyText;
    public TextView artistView;
    public TextView subtitleLabel;
    public View folderView;
    /**
     * Inflated by loadLayoutForBands when AppUtils.isTenBandEq is false; its content holds
     * eq_parent_layout_5.
     */
    public ViewStub equalizerViewStub;
    public TextView statusLabel;
    /**
     * Inflated instead when AppUtils.isTenBandEq is true; its content holds eq_parent_layout_10.
     */
    public ViewStub fiveBandStub;
    /**
     * Navigation depth: 0 is the home list, -1 a library page added to contentContainer, -2 and -3
     * deeper pages. BACK and removeOverlay step it up one level per call, and only depth 0 lets
     * the search button work.
     */
    public int currentView = 0;
    /**
     * Previous values for vibrateOnChange indexed by band flag 0 to 4, read when a band bar moves.
     */
    public int[] bandLevels = new int[5];
    /**
     * Three rows of ten key codes. handleKeyPrimary searches all three rows and uses the row and
     * column of the match to choose a seek direction; handleKeyAlternate searches row 0 only and
     * uses the column as a tenth of the track.
     */
    public final int[][] presetBandValues = {{45, 51, 33, 46, 48, 53, 49, 37, 43, 44}, {29, 47, 32, 34, 35, 36, 38, 39, 40, 67}, {54, 52, 31, 50, 30, 42, 41, 55, 56, 66}};
    /**
     * True while the now-playing list (folderView) sits in contentFrame. toggleNowPlaying,
     * hideTipView, hideTipViewAnimated and BACK flip it, always together with the panel's drag
     * view.
     */
    public boolean isExpanded = false;
    public boolean isLoaded = false;
    public boolean searchActive = false;
    public boolean isExpandedFlag = false;
    public boolean isLoadedFlag = false;
    public boolean equalizerShownFlag = false;
    public boolean initializedFlag = false;
    public boolean searchRequested = false;
    public boolean alphaAnimationFlag = true;
    public boolean slideToBack = true;
    public boolean notificationOn = true;
    public boolean adReady = false;
    /**
     * While false, updatePresetName sets hasPlaylists, which shows the add button in the preset
     * popup.
     */
    public boolean isMuted = false;
    /**
     * Set through setDrawerOpen. onRewardedVideoAdLoaded shows the ad only while it is true and
     * clears it first, so one request shows at most one ad.
     */
    public boolean isDrawerOpen = false;
    public boolean showArt = true;
    //left setting slide is open or close
    public boolean isDownloading = false;
    public boolean isPendingLoad = false;
    public boolean isMarqueeMode = false;
    /**
     * Decides whether showPlaylistPopup shows and enables its add button.
     */
    public boolean hasPlaylists = false;
    public boolean isDialogShown = false;
    public boolean isShowTip = true;
    /**
     * While true, BACK on the home list is consumed without calling BackHandler.handle;
     * refreshMediaState clears it when the panel is reset.
     */
    public boolean isAdShown = false;
    public boolean isPlaySongs = false;
    public boolean tabSelected = false;
    /**
     * Position forced during a D-pad scan, -1 otherwise. getPosition and currentTrackIndex use it
     * instead of the service position, so the label, bar and lyric index follow the scan target.
     */
    public long lastPosition = -1L;
    /**
     * Position captured when a scan key is first pressed. Scan offsets are added to it for forward
     * scans and subtracted for rewinds; -1 marks a finished scan, and onKeyUp reads a value of 0
     * or more as a short press.
     */
    public long accumulatedTimeMs = 0L;
    /**
     * Text shown when no lyric lines exist. It holds the loading text until a lookup fails, when
     * loadLyric switches it to the no-lyric string.
     */
    public String defaultLoadingText = "loading...";
    /**
     * Bound service interface, written through setPlaybackService and cleared in onDestroy. Almost
     * every command checks it for null first, and togglePlayPause starts binding when it is
     * missing.
     */
    public PlaybackService playbackService = null;
    /**
     * Carries message 1 (the progress refresh queued by scheduleUpdate, removed in onStop) and the
     * lyric results posted by LyricLoader and onLyricFailed; initAds sends it message 2 when
     * binding returns null.
     */
    public final Handler uiHandler = new MainHandler(this);
    /**
     * Message 1 here is queued 3 s ahead by scheduleUiHide and removed by clearMessages;
     * onActivityResult also posts DelayedRefreshTask on it for request 101.
     */
    public Handler delayHandler = new DelayHandler(this);
    public Handler updateHandler = new Handler();
    /**
     * Posted once from onCreate on deferredInitHandler after init, so it runs after onCreate has
     * returned.
     */
    public Runnable deferredInit = new DeferredInitTask(this);
    /**
     * Registered in registerPlayerReceiver for the navigation and command actions, unregistered in
     * onDestroy.
     */
    public BroadcastReceiver playerReceiver = new PlayerReceiver(this);
    /**
     * Registered in registerMusicReceiver for play-state, metadata, widget, sleep-timer, video and
     * cover actions.
     */
    public BroadcastReceiver controlReceiver = new ControlReceiver(this);
    /**
     * Listener objects are built once with this activity; setClickListeners attaches some of them,
     * and helpers reach others through the static getters.
     */
    public final View.OnClickListener playClickListener = new PlayPauseClickListener(this);
    public final View.OnClickListener nextClickListener = new NextRepeatClickListener(this);
    public View.OnTouchListener visualizerTouchListener = new VisualizerTouchListener(this);
    public View.OnClickListener prevClickListener = new PrevClickListener(this);
    public View.OnClickListener repeatClickListener = new RepeatClickListener(this);
    public View.OnClickListener shareClickListener = new ShareClickListener(this);
    public final View.OnClickListener lyricClickListener = new LyricClickListener(this);
    public View.OnClickListener equalizerClickListener = new EqualizerClickListener(this);
    public View.OnClickListener favoriteClickListener = new FavoriteClickListener(this);
    public View.OnClickListener libraryClickListener = new LibraryClickListener(this);
    public final View.OnClickListener menuClickListener = new MenuClickListener(this);
    public final View.OnClickListener navigationClickListener = new NavigationClickListener(this);
    public View.OnClickListener visualizerClickListener = new VisualizerClickListener(this);
    public RepeatingImageView.RepeatListener prevRepeatListener = new PrevRepeatListener(this);
    public RepeatingImageView.RepeatListener nextRepeatListener = new NextRepeatListener(this);
    public final View.OnClickListener nextRepeatClickListener = new NextRepeatClickListener(this);
    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBarListener(this);
    public DrawerLayout.DrawerListener drawerListener = new DrawerStateListener(this);
    public Runnable updateTask = new UpdateTask(this);
    /**
     * Used by onClick and refreshTitle to bind again when playbackService is null.
     */
    public ServiceConnection serviceConnection = new MainServiceConnection(this);
    /**
     * Used by initAds for the binding whose token is kept in onServiceStateListener.
     */
    public ServiceConnection playerConnection = new PlayerConnection(this);
    /**
     * Static accessors from here on let listener and task classes read fields or call methods of a
     * given activity; most return a field or forward a call unchanged.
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

    public static long getPosition(MainActivity activity) {
        return activity.getPosition();
    }

    /**
     * Returns lyricLines, the same list setFolderItems replaces.
     */
    public static List getFolderItems(MainActivity activity) {
        return activity.lyricLines;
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

    /**
     * Forwards to cycleRepeatMode, which steps through off, repeat all and repeat one.
     */
    public static void toggleRepeatMode(MainActivity activity) {
        activity.cycleRepeatMode();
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

    /**
     * Returns contentFrame, the frame holding the now-playing list, not contentContainer.
     */
    public static FrameLayout getOverlayContainer(MainActivity activity) {
        return activity.contentFrame;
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

    /**
     * Returns discText2, the view found under R.id.artist_text_view in findView.
     */
    public static TextView getDiscText(MainActivity activity) {
        return activity.discText2;
    }

    public static VisualizerView getVisualizerView(MainActivity activity) {
        return activity.visualizerView;
    }

    /**
     * This and getPlayerStateListener return the same binding token.
     */
    public static ServiceBinder.PlaybackInfo getServiceStateListener(MainActivity activity) {
        return activity.onServiceStateListener;
    }

    public static PopupWindow getVisualizerPopup(MainActivity activity) {
        return activity.visualizerPopup;
    }

    public static ServiceBinder.PlaybackInfo getPlayerStateListener(MainActivity activity) {
        return activity.onServiceStateListener;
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

    /**
     * Forwards to playIntentData, which plays the file or URI of the launching intent.
     */
    public static void handleIntentData(MainActivity activity) {
        activity.playIntentData();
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
     * Picks the renderer for the visualizer. A click (view not null) advances the mode shared
     * through MusicService.visualizerMode; a null view only reapplies the current mode, which is
     * how showVisualizerPopup, refreshAdUi and handleClick call it. Example: mode 3 plus a click
     * gives (3 + 1) % 4 = 0, the updateVisualizer renderer.
     */
    public void changeVisualizer(View view) {
        if (view != null)
            MusicService.visualizerMode = (++MusicService.visualizerMode % 4);
        // The mode advances even when no visualizer view exists, so the next popup opens in the
        // new mode.
        if (visualizerView == null)
            return;

        switch (MusicService.visualizerMode) {
            // Every case resets the view before adding a renderer: mode 0 uses updateVisualizer, 1
            // a waveform, 2 a curve, 3 bars.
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
            default:
                return;
        }
    }

    /**
     * Handles BACK on key down before the activity's own handling: the panel first, then the
     * drawer, then an open search, then the page stack in currentView. Every other key, and BACK's
     * key up, goes to super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            Logger.info("##点击了返回键2");

            // Without the panel the press ends here: false is returned and super is not called.
            if (slidingPanel == null) {

                return false;
            }

            // eqEnabled true means the now-playing panel is up. Inside it BACK first leaves the
            // full lyric view, then closes the now-playing list, and only then collapses the
            // panel.
            if (eqEnabled) {

                TextView lyricText = lyricView;
                if (lyricText != null && lyricText.getVisibility() == View.VISIBLE) {
                    showLyricPanel();
                    return false;
                }

                // The now-playing list is closed here directly rather than through
                // toggleNowPlaying, showing the plain back icon with no padding and handing
                // dragging back to dragPanel.
                if (isExpanded && folderView != null) {

                    Animation slideOutLeft = AnimationUtils.loadAnimation(MainActivity.this, R.anim.slide_out_right);
                    folderView.setAnimation(slideOutLeft);
                    contentFrame.removeView(folderView);
                    if (deleteButton != null) {
                        deleteButton.setVisibility(View.GONE);
                    }
                    backButton.setVisibility(View.VISIBLE);
                    backButton.setImageResource(R.drawable.back_plain);
                    int padding = 0;
                    backButton.setPadding(padding, padding, padding, padding);
                    isExpanded = false;
                    slidingPanel.setDragView(dragPanel);

                } else {
                    slidingPanel.collapsePanel();
                }
                return true;
            }

            // With the panel down, an open drawer is closed first and an open search box next.
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawers();
                Logger.debug("测试#MainActivity#back#", "drawerMenuLayout");
                return false;
            } else {
                Logger.debug("测试#MainActivity#back#", "back isshowSearch=" + showSearch);

                // The broadcast asks the search box to close; clearing showSearch here lets the
                // next BACK go on to the pages.
                if (showSearch) {

                    sendBroadcast(new Intent("cn.voilet.musicplayproclose_searchbox"));
                    showSearch = false;
                    return true;
                }

                // currentView counts down one level per BACK: -3 to -2, -2 to -1, -1 to 0. At 0
                // the exit flow takes over, and any other value leaves the press unhandled.
                switch (this.currentView) {
                    case -3:
                        Animation slide_out_right = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);
                        if (this.artistView2 != null) {
                            this.artistView2.setAnimation(slide_out_right);
                            contentContainer.removeView(this.artistView2);
                        }
                        this.currentView = -2;
                        return true;

                    case -2:
                        Animation fadeOutAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);
                        if (albumView != null) {
                            albumView.setAnimation(fadeOutAnim);
                            contentContainer.removeView(albumView);
                        }
                        this.currentView = -1;
                        // 从详情页返回，发送刷新列表的信号量
                        PlaylistBrowserActivity.resetRequested = true;
                        return true;

                    case 0:
                        try {

                            // While isAdShown the press is swallowed; otherwise BackHandler.handle
                            // decides, told whether the marquee view is visible.
                            if (!isAdShown)
                                BackHandler.handle(this, marqueeView.getVisibility() == View.VISIBLE, new BackPressCallback(this));
                            return true;

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // on failure, fall through and close the song view instead
                    case -1:
                        Animation slideOutRight = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);
                        if (this.songView != null) {

                            this.songView.setAnimation(slideOutRight);
                            contentContainer.removeView(this.songView);

                        }
                        // Back on the home list, the bottom search button that a page may have
                        // hidden is shown again.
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
        return super.dispatchKeyEvent(event);
    }

    /**
     * Library page last opened by handleClick: 0 songs, 1 playlists, 2 artists, 3 albums, 4
     * folders. updatePlayPauseState picks that page's list equalizer animation from it.
     */
    public static int activeTab;
    public static boolean isLandscape;
    public static boolean headerRemoved;
    /**
     * Static, so one value is shared by all instances; onCreate resets it to false. When true, a
     * dragView click collapses the panel, BACK works inside the panel, the search and gift buttons
     * are ignored, the menu key does nothing and the effect bars accept changes.
     */
    public static boolean eqEnabled;
    /**
     * Enables the D-pad scan keys in isAnyRepeatFocused; onRewardedVideoAdLoaded clears it.
     */
    public boolean adShowing;
    public ImageView fullscreenButton;
    /**
     * Shows the repeat mode icon (see refreshInfoViews); its click goes to the loop listener.
     */
    public ImageView imgShuffle;
    public ImageView imgCover;
    public ImageView coinsIcon;
    public ImageView backButton2;
    public ImageView closeVisualizerButton;
    public RepeatingImageView leftRepeatImage;
    public ImageView imgLogo;
    public RepeatingImageView forwardButton;
    public ImageView imgSidePanel;
    public ImageView albumArtPlaceholder;
    public ImageView albumArtMenuButton;
    public ImageView imgDrawerToggle;
    public ImageView albumArtBlur;
    public ImageView albumArtIcon;
    /**
     * Holds the now-playing list (folderView) opened by toggleNowPlaying.
     */
    public FrameLayout contentFrame;
    public LinearLayout allSongsButton;
    public LinearLayout albumsTab;
    public LinearLayout artistButton;
    public TextView equalizerToggleText;
    public PopupWindow presetPopup;
    /**
     * Selects how onKeyDown maps keys: 0 uses handleKeyPrimary, any other value
     * handleKeyAlternate. findView starts it at 1 and the slash key flips it between 0 and 1.
     */
    public int currentTab;
    public TextView bandLabelText;
    public TextView emptyTextView;
    public TextView countTextView;
    /**
     * Playback progress bar with max 1000 set in findView; getPosition writes 1000 * position /
     * duration, so 60000 of 240000 ms gives 250.
     */
    public SeekBar volumeSeekBar;
    public TextView nameTextView;
    public TextView elapsedView;
    public View artistsTabView;
    public TextView artistTextView;
    /**
     * Clicking it expands or collapses the panel in onClick; toggleNowPlaying also makes it the
     * panel's drag handle while the now-playing list shows.
     */
    public View dragView;
    public TextView albumTextView;
    public View bottomBarView;
    public TextView discText2;
    public TextView hintTextView;
    // will slide back to previous activity
    public boolean vibrationEnabled = true;
    /**
     * Set by handleIntentAction for the PLAYBACK_VIEWER action; onStart skips the startup dialog
     * while it is true.
     */
    public boolean openedAsPlaybackViewer = false;
    /**
     * Runs deferredInit; onDestroy clears its queue.
     */
    public Handler deferredInitHandler = new Handler();
    /**
     * Looks up the views of activity_equalizer_main and sets the starting state of the effect
     * bars, the side panel width and the progress bar. init calls it after loadPreferences and
     * before setClickListeners, which needs these fields; a view absent from the layout throws,
     * and init catches and logs that.
     */
    public void findView() {
        try {
            // The effect controller is reset before views are bound; any failure is only logged so
            // the layout still loads.
            EqEngine.getInstance().getController().reset();
        } catch (Throwable e) {
            Logger.log("", "Error##" + e.getMessage());
        }
        marqueeView = findViewById(R.id.library_pager);// 跑马灯
        drawerLayout = findViewById(R.id.drawer_layout);

        try {
            artistsTabView = findViewById(R.id.artist_tab_layout);
            imgLogo = findViewById(R.id.imageView_logo);
            discText2 = findViewById(R.id.artist_text_view);
            giftBadgeView = findViewById(R.id.gift_badge_view);
            // Side-panel promotion: everything hides when AppUtils.hideSideAds says so; otherwise
            // the gift badge needs both a network and a non-empty promotion list.
            if (AppUtils.hideSideAds()) {
                artistsTabView.setVisibility(View.GONE);
                giftBadgeView.setVisibility(View.GONE);
                Logger.log(getClass().getSimpleName(), "##不展示侧边栏广告");
            } else {
                artistsTabView.setVisibility(View.VISIBLE);
                //根据网络和广告列表决定是否显示礼物图标
                int visibility = NetworkUtils.isNetworkAvailable(this) && !PromotionSDK.isAdEmpty() ? View.VISIBLE : View.GONE;
                giftBadgeView.setVisibility(visibility);
                Logger.log(getClass().getSimpleName(), "##要展示侧边栏广告");
            }
        } catch (Throwable e) {
            Logger.log("MainActivity6", "异常#findView#" + e.getMessage());
        }

        bottomButton = findViewById(R.id.bottom_search_button);
        coinsIcon = findViewById(R.id.coins_icon);
        // coinsIcon must be found before updateCoinsIcon, which returns early when it is null.
        updateCoinsIcon();

        albumArtIcon = findViewById(R.id.album_art_icon_inner_back);
        contentContainer = findViewById(R.id.content_container);
        imgDrawerToggle = findViewById(R.id.imageView_activity_container_title_left_more);
        contentFrame = findViewById(R.id.content_frame);
        genresTabView = findViewById(R.id.layout_main_activity_content_yinling);
        allSongsButton = findViewById(R.id.all_songs_button);
        albumsTab = findViewById(R.id.main_activity_content_xueshi_lay);
        artistButton = findViewById(R.id.artist_tab_button);
        albumButton = findViewById(R.id.album_tab_button);
        extraLayout = findViewById(R.id.extra_layout);
        eqLayout = findViewById(R.id.extra_layout2);
        backButton2 = findViewById(R.id.close_lyric_button);
        slidingPanel = findViewById(R.id.sliding_layout);
        dragPanel = findViewById(R.id.tapToplay);
        // The panel gets its shadow, drag-touch setting and drag handle here, before any click can
        // expand or collapse it.
        slidingPanel.setShadowDrawable(getResources().getDrawable(R.drawable.sliding_panel_shadow));
        //设置是否能够拖动面板区域
        slidingPanel.setEnableDragViewTouchEvents(true);
        slidingPanel.setDragView(dragPanel);

        artistLabel = findViewById(R.id.select);
        albumArtButton = findViewById(R.id.album_art_button); //喜欢
        dragView = findViewById(R.id.bottom_button);
        artistText = findViewById(R.id.artist_text);
        formatLabel = findViewById(R.id.drag_use);
        backButton = findViewById(R.id.album_art_button_inner_back);
        closeButton = findViewById(R.id.close_button);
        miniEqualizerView = findViewById(R.id.mini_equalizer_view);
        bottomBarView = findViewById(R.id.bottom);
        shuffleButton = findViewById(R.id.imageView_bottom4);

        visualizerView = (VisualizerView) findViewById(R.id.visualizerView);
        albumLabel = findViewById(R.id.album_label);
        artistView = findViewById(R.id.artistTV);
        durationText = findViewById(R.id.duration_text);
        bandLabelText = findViewById(R.id.bandLabelTV);
        emptyTextView = findViewById(R.id.library_help_message);
        countTextView = findViewById(R.id.bibliotheque_compteur);
        nameTextView = findViewById(R.id.tv_lyric_toan_man_hinh_name);
        elapsedView = findViewById(R.id.tv_lyric_toan_man_hinh_elapsed);
        countText = findViewById(R.id.tv_lyric_toan_man_hinh_count);
        artistTextView = findViewById(R.id.tv_lyric_toan_man_hinh_ca_sy);
        albumTextView = findViewById(R.id.tv_lyric_toan_man_hinh_album);
        //Equalizer
        panBar = findViewById(R.id.seekBar);
        // When the pan bar is hidden, its text label PanTV is shown in its place.
        if (AppUtils.hidePanBar()) {
            try {
                panBar.setVisibility(View.GONE);
                findViewById(R.id.PanTV).setVisibility(View.VISIBLE);
            } catch (Throwable e) {
                Logger.log("", "异常##" + e.getMessage());
            }

        }

        equalizerToggleText = findViewById(R.id.current_song);
        bassSeekBar = findViewById(R.id.myEQSeekBar_volume);
        bandSeekBar8 = findViewById(R.id.myEQSeekBar_speed);
        bandSeekBar7 = findViewById(R.id.myEQSeekBar_pitch);
        bassSeekBar.setBottomText(getResources().getString(R.string.add_song_list));
        bandSeekBar8.setBottomText(getResources().getString(R.string.pb_play_speed));
        bandSeekBar7.setBottomText(getResources().getString(R.string.pb_play_pitch));
        // Flags route each bar's progress in onProgressChanged: 101 bass boost, 102 virtualizer,
        // 103 volume; the five band bars get 0 to 4 in initBandSeekBars.
        bassSeekBar.setFlag(101);
        bandSeekBar8.setFlag(103);
        bandSeekBar7.setFlag(102);
        bandSeekBar8.setOnProgressListener(this);
        bassSeekBar.setOnProgressListener(this);
        bandSeekBar7.setOnProgressListener(this);
        // Bass and flag 102 bars run 0 to 100 and hide the sign shown on band bars.
        bassSeekBar.setCurrentValueMax(100);
        bassSeekBar.setCurrentValueMin(0);
        bassSeekBar.setIsShowSign(false);
        bandSeekBar7.setCurrentValueMax(100);
        bandSeekBar7.setCurrentValueMin(0);
        bandSeekBar7.setIsShowSign(false);

        try {
            //音量管理
            int currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int maxVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

            //将当前音量传递到进度条
            float currDegrees = (float) (currVolume * 100) / maxVol;
            bandSeekBar8.setCurrentDegrees(currDegrees);
            // The shown maximum is the stream's step count while the degrees stay a percent;
            // VolumeChangeReceiver uses the same percent mapping in both directions.
            bandSeekBar8.setCurrentValueMax(maxVol);
            bandSeekBar8.setCurrentValueMin(0);
            bandSeekBar8.setIsShowSign(false);
        } catch (Exception e) {
            Logger.log("测试", "--异常##" + MainActivity.class.getSimpleName() + "#findView#getStreamVolume#" + e.getMessage());
        }

        eqSwitchButton = findViewById(R.id.current_song_button);
        roomButton = findViewById(R.id.room_button);
        // This activity handles the room button: onClick passes it, through the ad check, to
        // handleClick, which toggles the room popup.
        roomButton.setOnClickListener(this);
        volumeSeekBar = findViewById(R.id.library_pager_header);
        dateLabel = findViewById(R.id.footnoteButton);
        bitrateLabel = findViewById(R.id.dropDown);

        fullscreenButton = findViewById(R.id.fullscreen_content_w);
        leftRepeatImage = findViewById(R.id.bottom_half);
        playPauseButton = findViewById(R.id.search_up);
        forwardButton = findViewById(R.id.bottom_half_activity_container_content_left);
        imgShuffle = findViewById(R.id.font_size_preference_screen);
        albumListView = findViewById(R.id.album_playlists_list);
        ListStyler.apply(this, albumListView);
        closeVisualizerButton = findViewById(R.id.playPause);
        favoriteButton = findViewById(R.id.equalizerButton);
        albumArtMenuButton = findViewById(R.id.album_art_icon_menu_button);
        // closeVisualizerButton goes through onClick to handleClick, which releases the visualizer
        // and opens the dark visualizer screen.
        closeVisualizerButton.setOnClickListener(this);

        imgSidePanel = findViewById(R.id.imageView_activity_container_title_left);
        albumArtBlur = findViewById(R.id.album_art_icon_inner);
        oneLyricView = (OneLyricView) findViewById(R.id.lc_lyric_onelyricview); //一句歌词控件
        hintTextView = findViewById(R.id.tv_lyric_go_down);
        lyricView = findViewById(R.id.LyricShow);
        headerLayout = findViewById(R.id.content_container_lyric);
        subtitleLabel = findViewById(R.id.detail);
        albumsTabView = findViewById(R.id.artist_view);
        imgCover = findViewById(R.id.cover);
        albumArtPlaceholder = findViewById(R.id.background_image);
        //默认不显示歌词
        albumsTabView.setVisibility(View.INVISIBLE);
        lyricView.setVisibility(View.INVISIBLE);

        // The screen may sleep until the full lyric view asks otherwise; showLyricPanel turns this
        // off again on leaving it.
        lyricView.setKeepScreenOn(false);

        genresTabView.setVisibility(View.VISIBLE);

        //获取屏幕宽度
        WindowManager wm = (WindowManager) MyApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();

        //宽度取屏幕宽度的75%
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (width * 7.5 / 10.0), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Example: a 1080 px wide screen gives 1080 * 7.5 / 10 = 810 px for the side panel.
        imgSidePanel.setLayoutParams(layoutParams);
        // Focus starts on play/pause, one of the three buttons isAnyRepeatFocused checks, so D-pad
        // left and right can scan at once.
        playPauseButton.requestFocus();

        // Key mode 1 at start, so onKeyDown uses handleKeyAlternate until slash is pressed.
        currentTab = 1;

        // adShowing is true only on devices whose navigation is a D-pad.
        adShowing = getResources().getConfiguration().navigation == Configuration.NAVIGATION_DPAD;
        volumeSeekBar.setMax(1000);

        TextView lowEQTitle = findViewById(R.id.bandLabelText);
        TextView midEQTitle = findViewById(R.id.beat_text);
        TextView highEQTitle = findViewById(R.id.bandLabelText2);
        TextView balanceEQTitle = findViewById(R.id.speedText);
        lowEQTitle.setText(getResources().getString(R.string.A3).toUpperCase());
        midEQTitle.setText(getResources().getString(R.string.A0).toUpperCase());
        highEQTitle.setText(getResources().getString(R.string.A1).toUpperCase());
        balanceEQTitle.setText(getResources().getString(R.string.menu_balance).toUpperCase());
    }

    /**
     * Routes results by request code after shared work: BackHandler sees every code while the
     * marquee view exists, and from Android 10 ActivityResultHelper does too. 101 refreshes after
     * 1.5 s, 1011 follows the overlay permission screen, 1022 reapplies theme and marquee.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.log("", "##onActivityReslut");
        Analytics.instance.record("onActivityResult");
        if (marqueeView != null) {
            BackHandler.onResult(this, requestCode);
        }
        Logger.print("go to ActivityResult");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ActivityResultHelper.handle(this, requestCode, resultCode, data);
        }

        if (requestCode == 101) {
            try {
                // DelayedRefreshTask runs 1.5 s later on delayHandler, so onDestroy's
                // removeCallbacksAndMessages cancels it if the screen closes first.
                delayHandler.postDelayed(new DelayedRefreshTask(this), 1500L);
            } catch (Exception e) {
                Logger.log("MainActivity", "onActivityResult--异常##" + e.getMessage());
            }
        } else if (requestCode == 1011) {
            // FloatingPanelEvent makes the coin icon and menu refresh; it is posted only once
            // coinsIcon exists.
            if (coinsIcon != null) {
                EventBus.getDefault().post(new FloatingPanelEvent());
            }

            // With overlay permission granted, the floating panel is created by broadcast and
            // open_floating is saved; buildMenuItems reads that flag for the edge player row.
            if (OverlayPermission.getInstance().isGranted(this)) {
                Logger.log("测试", "MainActivity#onActivityResult#拥有权限了，创建侧滑列表...");
                Intent intent = new Intent("cn.voilet.musicplaypro.action.create_floating");
                sendBroadcast(intent);
                MusicPrefs.put(this, "open_floating", true);
            } else {
                Logger.log("测试", "MainActivity#onActivityResult#未拥有权限了");
            }

            // The menu is rebuilt whether or not permission was granted, so the row matches the
            // current state.
            buildMenuItems();
            albumListView.invalidate();
        } else if (requestCode == 1022) {
            Logger.log("测试--", "#MainActivity#onActivityResult#RESULT_FROM_MARQUEE");

            applyTheme();
            resetSweepGradientView();
        }
    }

    /**
     * Callback of the promotion load started in initAdsAndPromotion or LoadAppInfoTask. It stores
     * the app list, then, unless side ads are hidden, refreshes the gift badge count and
     * visibility; any failure is logged and dropped.
     */
    @Override
    public void onAppInfoLoaded(ArrayList<GiftEntity> appinfopres) {
        try {
            //将应用信息初始化
            PromotionSDK.InitAppInfoList(appinfopres);
            if (!AppUtils.hideSideAds()) {
                //更新应用内的更新数量
                PromotionSDK.UpdateNewcount(MainActivity.this);
                //更新应用内的礼物盒数量
                if (giftBadgeView == null) {
                    giftBadgeView = (GiftBadgeActionView) findViewById(R.id.gift_badge_view);
                }
                giftBadgeView.refresh();

                //根据网络和广告列表决定是否显示礼物图标
                int visibility = NetworkUtils.isNetworkAvailable(this) && !PromotionSDK.isAdEmpty() ? View.VISIBLE : View.GONE;
                giftBadgeView.setVisibility(visibility);
            }
        } catch (Throwable e) {
            Logger.log("", "Error##" + e.getMessage());
        }
    }

    /**
     * Hands the back action to BackHandler.onBack with whether the marquee view is visible;
     * marqueeView must have been found by findView.
     */
    @Override
    public void onBackPressed() {
        BackHandler.onBack(this, marqueeView.getVisibility() == View.VISIBLE, new BackPressCallback(this));
    }

    /**
     * Click handler for views wired with setOnClickListener(this). The search button, gift badge,
     * play prompt, heart, drag bar and menu toggle are handled here; every other view goes to
     * requestAdShow when AppUtils.showAds is true, or straight to handleClick.
     */
    @Override
    public void onClick(View view) {
        if (view == bottomButton) { //顶部的搜索按钮
            // While the panel is up the search button does nothing.
            if (slidingPanel != null && eqEnabled) {
                return;
            }

            // Search runs only on the home list; on a library page the button is ignored.
            if (currentView == 0) {
                Logger.log("测试--", "#MainActivity#onClick#menu_search_btn#点击了搜索按钮。。。treeDeep=" + currentView);
                onSearchRequested();
            }
        } else if (view == giftBadgeView) {
            if (currentView == 0) {
                // isClick_hot_ad is saved before the panel check, so the click counts toward the
                // coin icon even when the panel then blocks opening.
                MusicPrefs.put(MyApplication.getInstance(), "isClick_hot_ad", true);

                if (slidingPanel != null && eqEnabled) {
                    return;
                }

                HotAdOpener.open(this);
            }
        } else if (view == artistLabel) {
            // Clicking artistLabel requests an ad unless ads are removed, binds the service if
            // needed, then starts playback preparation.
            if (!SettingsUtil.isAdRemoved(this)) {
                requestAdShow(view);
            }

            //Click to play song list
            if (playbackService == null) {
                Logger.log("测试--", MainActivity.class.getSimpleName() + "#tapToplay#发现服务为空!");
                ServiceBinder.bindToService(this, serviceConnection);
                //如果服务为空，先重新绑定一下
            }

            // prepare runs even while a bind started above is still pending; the check below reads
            // MusicService.getInstance rather than playbackService, so an already running service
            // is enough.
            ServiceBinder.prepare();

            try {
                if (artistLabel != null && MusicService.getInstance() != null && MusicService.getInstance().getSongList() != null) {
                    // Once a song list exists the prompt hides and the shuffle icon and track info
                    // are read from the running service.
                    artistLabel.setVisibility(View.GONE);

                    updateShuffleButtonImageByService();
                    updateTrackInfoByService();
                } else {
                    ToastUtil.show(Toast.makeText(MyApplication.getInstance(),
                            "No song to play", Toast.LENGTH_SHORT));
                }
            } catch (Exception e) {
                Logger.log(MainActivity.class.getSimpleName(), "tapToplay--异常##" + e.getMessage());
                e.printStackTrace();
            }
        } else if (view == genresTabView) {
            // 点击列表区域不做处理
        } else if (view == albumArtButton) { //喜欢按钮
            //加入喜爱列表。
            try {
                // Favorite toggling needs the bound service. The icon and toast follow the state
                // read back after the toggle, and nothing updates when no track is current (id
                // -1).
                if (playbackService == null) {
                    return;
                }

                playbackService.toggleFavorite();
                if (ServiceBinder.getCurrentAudioId() != -1L) {
                    if (playbackService.isFavorite(ServiceBinder.getCurrentAudioId())) {
                        //喜欢
                        albumArtButton.setImageResource(R.drawable.favorite_on);
                        ToastUtil.show(Toast.makeText(MyApplication.getInstance(), getResources().getString(R.string.already_added_to_favorites), Toast.LENGTH_SHORT));
                    } else {
                        //不喜欢
                        albumArtButton.setImageResource(R.drawable.favorite_off);
                        ToastUtil.show(Toast.makeText(MyApplication.getInstance(), getResources().getString(R.string.removed_from_favorites), Toast.LENGTH_SHORT));
                    }
                }
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
        } else if (view == dragView) {
            // dragView toggles the panel: collapse when it is up, else expand. On Android 6+ the
            // very first expand goes through the record-audio permission with bandIndex 1, and
            // requestRecordAudioPermission or the result for request 125 then moves the panel.
            if (slidingPanel == null) {
                return;
            }

            if (eqEnabled) {
                slidingPanel.collapsePanel();
            } else {
                // requestRadio records that the permission prompt was already offered, so later
                // clicks expand directly.
                if (!MyApplication.getInstance().requestRadio) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        MyApplication.getInstance().setRequestRadio(true);

                        bandIndex = 1;
                        requestRecordAudioPermission();
                    } else {
                        slidingPanel.expandPanel();
                    }
                } else {
                    slidingPanel.expandPanel();
                }
            }
        } else if (view == imgDrawerToggle) {
            showMoreMenu();
        } else {

            if (AppUtils.showAds()) {
                requestAdShow(view);
            } else {
                handleClick(view);
            }
        }
    }

    /**
     * Layout first, so later steps can find views; then the storage request, services and
     * receivers, the intent action and init. handleIntentAction runs before onStart so
     * searchRequested and openedAsPlaybackViewer are known when onStart decides on the startup
     * dialog. EventBus registration comes last, after views exist for the subscriber methods.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // eqEnabled is static, so a new screen resets the panel state an earlier instance left
        // behind.
        eqEnabled = false;
        ActivityRegistry.register(this);

        ThemeHelper.apply(this);
        try {
            setContentView(R.layout.activity_equalizer_main); //设置主界面layout
        } catch (Throwable e) {
            Logger.log("", "异常##" + e.getMessage());
            finish();
        }

        // On Android 6+ a missing grant triggers request 123, whose result runs init again whether
        // granted or not; the init call below runs regardless.
        requestStoragePermission();
        initServices();
        handleIntentAction();
        init();

        // deferredInit is posted, not run, so it executes after onCreate returns.
        deferredInitHandler.post(deferredInit);

        // 注册EventBus
        EventBus.getDefault().register(this);
    }

    /**
     * Undoes what onCreate and init set up: EventBus, popups, the visualizer, the three receivers,
     * the promotion SDK, the service binding and all pending handler messages, then drops
     * playbackService and the static instance before super.onDestroy.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);

        // Popups are dismissed only while AppUtils.isActivityValid accepts the activity.
        if (AppUtils.isActivityValid(this)) {
            if (visualizerPopup != null) {
                visualizerPopup.dismiss();
            }
            if (presetPopup != null) {
                presetPopup.dismiss();
            }
        }

        if (visualizerView != null) {
            try {
                // The visualizer is hidden, stopped and released before the field is nulled, so
                // later calls see no visualizer.
                visualizerView.setVisibility(View.GONE);
                visualizerView.stop();
                visualizerView.release();
                visualizerView = null;
            } catch (Exception e) {
                Logger.log("测试", "--异常##" + MainActivity.class.getSimpleName() + "#onDestroy#" + e.getMessage());
            }
        }

        if (volumeChangeReceiver != null) {
            unregisterReceiver(volumeChangeReceiver);
            // Nulled after unregistering, so the null check above skips it on any later pass.
            volumeChangeReceiver = null;
        }

        // Failures while releasing receivers, the promotion SDK and the binding are logged so the
        // rest of the teardown still runs.
        try {
            //解除所有广播
            if (controlReceiver != null) {
                unregisterReceiver(controlReceiver);
            }

            if (playerReceiver != null) {
                unregisterReceiver(playerReceiver);
            }

            PromotionSDK.onDes();
            ActivityRegistry.release();
            AppCleanup.release();

            ServiceBinder.unbindFromService(onServiceStateListener);

        } catch (Throwable e) {
            Logger.log("", "Error##" + e.getMessage());
        }

        try {

            // Clearing all three handlers stops the progress refresh, the hide timer and delayed
            // refresh tasks from reaching a destroyed screen.
            if (uiHandler != null) {
                uiHandler.removeCallbacksAndMessages(null);
            }

            if (delayHandler != null) {
                delayHandler.removeCallbacksAndMessages(null);
            }

            if (deferredInitHandler != null) {
                deferredInitHandler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            Logger.log("测试", "--异常#MainActivity#onDestroy#" + e.getMessage());
        }

        playbackService = null;
        // instance is cleared so static users see null after destruction.
        instance = null;

        super.onDestroy();
    }

    /**
     * A song change closes the now-playing list with its animation and resets the track labels,
     * heart and art to the empty state.
     */
    @Subscribe
    public void onEvent(SongChangedEvent event) {
        //切歌时，隐藏提示
        hideTipViewAnimated();

        clearTrackInfo();
    }

    /**
     * Called by whichever band stub loadLayoutForBands inflates; it only logs.
     */
    @Override
    public void onInflate(ViewStub viewStub, View view) {
        Logger.log(MainActivity.class.getSimpleName(), "#onInflate#View Stub加载完成~");
    }

    /**
     * True between onStop and onResume. While set, scheduleUpdate queues nothing, so the progress
     * refresh stays stopped while the screen is hidden.
     */
    public boolean eqInitialized;
    public ImageView menuButton;
    /**
     * Mirrors slide_right_to_back and is kept current by onSharedPreferenceChanged.
     */
    public boolean isSlideToBack = true;
    public boolean isScanning = false;
    /**
     * Drawer menu click. buildMenuItems adds the hot-apps and last rows only sometimes, so
     * positions shift; rows are therefore matched by title string. Nothing at all runs unless
     * AppUtils.isAdFree returns true.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        MenuItemData item = menuItems.get(position);
        Resources res = getResources();
        if (AppUtils.isAdFree()) {
            // Party Shuffle
            if (res.getString(R.string.party_shuffle).equals(item.getTitle())) {
                // Party shuffle is a broadcast. The play prompt hides and the title refreshes,
                // then the menu is rebuilt, whose party icon follows repeat mode 2.
                Intent intent = new Intent("cn.voilet.musicplaypro.partyshuffle");
                sendBroadcast(intent);
                if (artistLabel != null && artistLabel.getVisibility() == View.VISIBLE) {
                    artistLabel.setVisibility(View.GONE);
                    refreshTitle();
                }
                buildMenuItems();
                albumListView.invalidate();
            }
            // Sleep Timer
            else if (res.getString(R.string.sleep_timer).equals(item.getTitle())) {
                Intent intent = new Intent("cn.voilet.musicplaypro.sleeptimer");
                sendBroadcast(intent);
            }
            // Subscription
            else if (res.getString(R.string.subscribe_full_version).equals(item.getTitle())) {
                // tryShowAd returns false when no ad was shown; the subscription screen then opens
                // at once, and AdCloseListener handles the case where an ad did show.
                if (!AdManager.getInstance().tryShowAd(new AdCloseListener(this))) {
                    SubscribeHelper.start(this, 2131099716);
                }
            }
            // Edge Player Pro
            else if (res.getString(R.string.edge_player_pro).equals(item.getTitle())) {
                // Only the first click is recorded, for the menu badge and coin icon; no screen
                // opens from this row.
                boolean clicked = (Boolean) MusicPrefs.get(MyApplication.getInstance(), "isClick_edge_player", false);
                if (!clicked) {
                    MusicPrefs.put(MyApplication.getInstance(), "isClick_edge_player", true);
                }
            }
            // Marquee Player
            else if (res.getString(R.string.marquee_player).equals(item.getTitle())) {
                // The first click records the flag and posts FloatingPanelEvent; every click then
                // opens the hot-ad screen with a slide animation.
                boolean clicked = (Boolean) MusicPrefs.get(MyApplication.getInstance(), "isClick_marquee", false);
                if (!clicked) {
                    MusicPrefs.put(MyApplication.getInstance(), "isClick_marquee", true);
                    EventBus.getDefault().post(new FloatingPanelEvent());
                }
                HotAdOpener.open(this);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
            // Settings / Preferences
            else if (res.getString(R.string.settings).equals(item.getTitle())) {
                if (!AdManager.getInstance().tryShowAd(new PreferencesAdListener(this))) {
                    startActivity(new Intent(this, PreferencesActivity.class));
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }
            // Google Play
            else if (res.getString(R.string.google_play).equals(item.getTitle())) {
                // The store package is tried first through its launch intent. When it is not
                // installed, getLaunchIntentForPackage returns null and setAction throws, so the
                // catch falls back to a plain VIEW intent for the same market URI.
                Uri uri = Uri.parse("market://details?id=" + this.getApplication().getPackageName());
                try {
                    Intent intent = this.getPackageManager().getLaunchIntentForPackage("com.android.vending")
                                         .setAction("android.intent.action.VIEW");
                    intent.setData(uri);
                    startActivity(intent);
                } catch (Exception e3) {
                    Logger.log("测试", "--异常##" + MainActivity.class.getSimpleName() + "#case 5#" + e3.getMessage());
                    try {
                        Intent intent2 = new Intent("android.intent.action.VIEW", uri);
                        startActivity(intent2);
                    } catch (Exception e1) {
                        Logger.log("测试", "--异常##" + MainActivity.class.getSimpleName() + "#case 4—2#" + e3.getMessage());
                    }
                }
            }
            // Hot Ad
            else if (res.getString(R.string.hot_ad_title).equals(item.getTitle())) {
                boolean clicked = (Boolean) MusicPrefs.get(MyApplication.getInstance(), "isClick_hot_ad", false);
                if (!clicked) {
                    MusicPrefs.put(MyApplication.getInstance(), "isClick_hot_ad", true);
                    EventBus.getDefault().post(new FloatingPanelEvent());
                }
                startActivity(new Intent(this, GiftActivity.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
            // Rate
            else if (res.getString(R.string.rate).equals(item.getTitle())) {
                try {
                    // Same two-step launch as the store row, for this app's own store page.
                    Uri uri = Uri.parse("market://details?id=com.ralvoza.equalizerplayer");
                    Intent intent = this.getPackageManager().getLaunchIntentForPackage("com.android.vending")
                                         .setAction("android.intent.action.VIEW");
                    intent.setData(uri);
                    startActivity(intent);
                } catch (Exception e1) {
                    Logger.log("测试", "--异常##" + MainActivity.class.getSimpleName() + "#case 6#" + e1.getMessage());
                    try {
                        Uri uri = Uri.parse("market://details?id=com.ralvoza.equalizerplayer");
                        Intent intent = new Intent("android.intent.action.VIEW", uri);
                        startActivity(intent);
                    } catch (Exception e3) {
                        Logger.log("测试", "--异常##" + MainActivity.class.getSimpleName() + "#case 4—2#" + e1.getMessage());
                    }
                }
            }
            // Equalizer
            else if (res.getString(R.string.equalizer).equals(item.getTitle())) {
                // The equalizer row opens the panel through showEqualizer.
                showEqualizer();
            }
        }
    }

    /**
     * Keys first go to the table-driven seek handler chosen by currentTab; only keys it does not
     * match reach the fixed bindings below and then super. Any key in row 0 of presetBandValues
     * therefore seeks in both modes, and handleKeyPrimary also takes rows 1 and 2.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // repeatCount is 0 on the first press and grows while the key is held; scanPosition and
        // seekFromDrag treat 0 as the start of a scan.
        int repeatCount = event.getRepeatCount();
        boolean eq = false;

        if (currentTab == 0) {
            eq = handleKeyPrimary(keyCode);
        } else {
            eq = handleKeyAlternate(keyCode);
        }

        if (eq) {
            return true;
        }

        switch (keyCode) {
            case KeyEvent.KEYCODE_SPACE:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                Logger.debug("click space");
                togglePlayPause();
                return true;

            case KeyEvent.KEYCODE_S:
                toggleShuffle(false);
                return true;

            case KeyEvent.KEYCODE_SLASH:
                // 1 - currentTab flips 0 and 1.
                currentTab = 1 - currentTab;
                return true;

            case KeyEvent.KEYCODE_DPAD_LEFT: // previous / rewind
                // Left and right scan only with D-pad navigation and focus on one of the three
                // transport buttons; focus moves to the button for that direction so the hold
                // shows on it.
                if (isAnyRepeatFocused()) {
                    if (!leftRepeatImage.hasFocus()) {
                        leftRepeatImage.requestFocus();
                    }
                    // The held time, event time minus down time, sets the scan speed.
                    scanPosition(repeatCount, event.getEventTime() - event.getDownTime());
                    return true;
                }
                break;

            case KeyEvent.KEYCODE_DPAD_RIGHT: // next / fast-forward
                if (isAnyRepeatFocused()) {
                    if (!forwardButton.hasFocus()) {
                        forwardButton.requestFocus();
                    }
                    seekFromDrag(repeatCount, event.getEventTime() - event.getDownTime());
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Finishes what onKeyDown started for left and right: a short press changes track, a long hold
     * ends the scan with one final seek. The menu key toggles the start drawer.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        try {
            if (keyCode != KeyEvent.KEYCODE_DPAD_LEFT) {
                if (keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) {
                    if (keyCode == KeyEvent.KEYCODE_MENU) {
                        if (!eqEnabled) {
                            // The menu key opens or closes the start-side drawer. It does
                            // nothing while eqEnabled is true, yet still consumes the key.
                            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                                drawerLayout.closeDrawers();
                            } else {
                                try {
                                    drawerLayout.setDrawerListener(drawerListener);
                                    drawerLayout.openDrawer(Gravity.START);
                                } catch (Exception e) {
                                    Logger.log("测试", "打开侧边栏error!");
                                }
                            }
                        }
                        return true;
                    }
                } else if (isAnyRepeatFocused()) {
                    if (playbackService != null) {
                        // No scan repeat happened and a start position was taken, so this was a
                        // short press: go to the next track.
                        boolean sameSong = !initialized && accumulatedTimeMs >= 0L;
                        if (sameSong) {
                            playPauseButton.requestFocus();
                            playbackService.next();
                        } else {
                            // After a hold, -1 makes seekFromDrag seek to the last target and
                            // clear lastPosition; accumulatedTimeMs -1 then marks the scan done.
                            seekFromDrag(-1, event.getEventTime() - event.getDownTime());
                            playPauseButton.requestFocus();
                            accumulatedTimeMs = -1L;
                        }
                    }
                    // Both outcomes reset the scan state for the next press.
                    initialized = false;
                    lastPosition = -1L;
                    return true;
                }
            } else if (isAnyRepeatFocused()) {
                if (playbackService != null) {
                    boolean sameSong = !initialized && accumulatedTimeMs >= 0L;
                    if (sameSong) {
                        playPauseButton.requestFocus();
                        // A short left press within the first second of the track goes to the
                        // previous track; later it restarts the track. Example: pressed at 0.6 s
                        // gives previous, at 42 s a seek to 0.
                        if (accumulatedTimeMs < 1000L) {
                            playbackService.previous();
                        } else {
                            playbackService.seekTo(0L);
                        }
                    } else {
                        // Ends a held rewind with one final seek, as the right key does.
                        scanPosition(-1, event.getEventTime() - event.getDownTime());
                        playPauseButton.requestFocus();
                        accumulatedTimeMs = -1L;
                    }
                }
                initialized = false;
                lastPosition = -1L;
                return true;
            }
        } catch (RemoteException e) {
            // Media session/control inactive — ignore.
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * setIntent keeps the new intent for later getIntent calls such as playIntentData. A search
     * action only sets searchRequested, which onResume turns into onSearchRequested.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.log("测试--", "#MainActivity#onNewIntent#执行了...");
        setIntent(intent);
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        Logger.log("测试--", "#MainActivity#onNewIntent#action=" + action);

        if (action.equals("cn.voilet.musicplaypro.search_songs")) {
            searchRequested = true;
            Logger.log("测试--", "#MainActivity#onNewIntent#搜索");
        }
    }

    /**
     * Ids 2, 3, 4 and 10 act on the current track: add to a playlist, remove it from the playlist
     * named in the item's intent, create a playlist holding it, and delete it through
     * DeleteItemsActivity. A RemoteException falls through to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        long[] list;
        try {
            int itemId = item.getItemId();
            if (itemId == 2) {
                if (playbackService != null)
                    PlaylistDialogs.showAddToPlaylist(this, playbackService.getPath(), playbackService.getSongId());
                return true;
            } else if (itemId == 3) {
                list = new long[]{ServiceBinder.getCurrentAudioId()};
                // The playlist id comes from the menu item's intent; 0 is used when the extra is
                // absent.
                ServiceBinder.removeFromPlaylist(this, list, item.getIntent().getLongExtra("playlist", 0L));
                return true;
            } else if (itemId == 4) { // create new playlist with current item
                Intent intent = new Intent();
                intent.setClass(this, PlaylistCreateActivity.class);
                long id = ServiceBinder.getCurrentAudioId();
                intent.putExtra("selectedId", id);
                startActivityForResult(intent, 4);
                return true;
            } else if (itemId == 10) {
                if (playbackService != null) {
                    long[] list2 = new long[]{ServiceBinder.getCurrentAudioId()};
                    Bundle b = new Bundle();
                    b.putString("description", getResources().getString(R.string.delete_item));
                    b.putLongArray("items", list2);
                    Intent intent = new Intent();
                    intent.setClass(this, DeleteItemsActivity.class);
                    intent.putExtras(b);
                    // A negative request code means, by the Activity contract, that no result
                    // comes back to onActivityResult.
                    startActivityForResult(intent, -1);
                }
                return true;
            }
        } catch (RemoteException ignored) {
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * searchRequested is cleared so a later resume does not reopen search unless a new search
     * intent sets it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        searchRequested = false;
        MobclickAgent.onPause(this);
    }

    /**
     * The menu shows only with a bound service. Item 1's submenu gets the playlist entries, and
     * group 1 is hidden while the keyguard restricts input.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (playbackService != null) {
            // Only show menu if we have a service to work with
            MenuItem settings = menu.findItem(1);
            if (settings != null) {
                ServiceBinder.populateMenu(this, settings.getSubMenu());
            }
            KeyguardManager km = (KeyguardManager) getSystemService("keyguard");
            boolean locked = km.inKeyguardRestrictedInputMode();
            menu.setGroupVisible(1, !locked);
            return true;
        }
        return false;
    }

    /**
     * 123 is storage at startup (requestStoragePermission), 124 storage before an ad-gated click
     * (requestAdShow), 125 record audio for the panel or visualizer
     * (requestRecordAudioPermission). An empty result array, which a cancelled request gives,
     * returns without action.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 123:
                if (grantResults.length == 0) {
                    return;
                }

                try {
                    // init runs again whether or not storage was granted; only the shared flag
                    // differs.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        ServiceBinder.storagePermissionGranted = true;
                        init();
                    } else {
                        ServiceBinder.storagePermissionGranted = false;
                        init();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 124:
                if (grantResults.length == 0) {
                    return;
                }

                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ServiceBinder.storagePermissionGranted = true;
                    // With storage granted, the click that needed it carries on: adAnchor holds
                    // the view saved by requestAdShow.
                    onclickshowAd(adAnchor);
                } else {
                    ServiceBinder.storagePermissionGranted = false;
                    // A denial shows a non-cancelable dialog whose buttons go to
                    // PermissionGrantListener and PermissionDenyListener.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setIcon(R.mipmap.ic_launcher);
                    builder.setTitle(R.string.dialog_title);
                    builder.setMessage(R.string.phone_state_permission_message);
                    builder.setCancelable(false);
                    builder.setPositiveButton(R.string.yes, new PermissionGrantListener(this, grantResults, permissions));
                    builder.setNegativeButton(R.string.no, new PermissionDenyListener(this));

                    try {
                        builder.show();
                    } catch (Throwable throwable) {
                        Logger.log("", "异常##" + throwable.getMessage());
                    }
                }
                break;
            case 125:
                if (grantResults.length == 0) {
                    return;
                }

                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // bandIndex names what asked: 1 the panel, 2 the visualizer. For the panel
                    // request either answer collapses the panel and returns.
                    if (bandIndex == 1) {
                        slidingPanel.collapse();
                        return;
                    }

                    if (bandIndex == 2) {
                        // Granted for the visualizer: releaseVisualizer frees the panel visualizer
                        // and opens the dark-background visualizer screen.
                        releaseVisualizer();
                    }
                } else {
                    if (bandIndex == 1) {
                        slidingPanel.collapse();
                        return;
                    }

                    // A visualizer denial gets its own non-cancelable dialog with its own
                    // listeners.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setIcon(R.mipmap.ic_launcher);
                    builder.setTitle(R.string.dialog_title);
                    builder.setMessage(R.string.phone_state_permission_message_viewer);
                    builder.setCancelable(false);
                    builder.setPositiveButton(R.string.yes, new StoragePermissionListener(this, grantResults, permissions));
                    builder.setNegativeButton(R.string.no, new PermissionCancelListener(this));

                    try {
                        builder.show();
                    } catch (Throwable throwable) {
                        Logger.log("", "异常##" + throwable.getMessage());
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }

    }

    /**
     * Brings the screen back in step with the service: panel header, track labels, progress loop,
     * play and repeat icons, visualizer, gift badge, marquee, ads and coins. The steps up to the
     * lockscreen broadcast share one try, so a failure there skips the rest of that block but not
     * the later steps.
     */
    @Override
    public void onResume() {
        super.onResume();

        try {
            refreshMediaState();
            MobclickAgent.onResume(this);

            // A positive audio id means a track is loaded, so the play prompt hides.
            if (MusicService.getInstance() != null && MusicService.getInstance().getAudioId() > 0L && artistLabel != null) {
                long audioId = MusicService.getInstance().getAudioId();
                Logger.log(getClass().getSimpleName(), "##这里AudioiId=" + audioId);
                if (artistLabel != null && artistLabel.getVisibility() == View.VISIBLE) {
                    artistLabel.setVisibility(View.GONE);
                }
            }

            if (preferences != null) {
                // enable_Virtualizer defaults to true and shows or hides both separator views
                // together.
                boolean showVirtualizer = preferences.getBoolean("enable_Virtualizer", true);
                if (showVirtualizer) {
                    this.findViewById(R.id.separatorview_operation).setVisibility(View.VISIBLE);
                    this.findViewById(R.id.separatorview_operation_toolbar).setVisibility(View.VISIBLE);
                } else {
                    this.findViewById(R.id.separatorview_operation).setVisibility(View.GONE);
                    this.findViewById(R.id.separatorview_operation_toolbar).setVisibility(View.GONE);
                }
            }

            // eqInitialized is cleared just before the test, so the progress loop restarts on
            // every resume; onStop sets it again.
            eqInitialized = false;
            if (!eqInitialized) {
                refreshTitle();
                scheduleUpdate(getPosition());
            }

            updatePlayPauseState();
            refreshInfoViews();
            refreshSeekBars();

            if (visualizerPopup != null && visualizerPopup.isShowing()) {
                // VisualizerHelper is told whether the popup is showing so it configures the right
                // host.
                VisualizerHelper.apply(visualizerView, this, true, preferences);
            } else {
                VisualizerHelper.apply(visualizerView, this, false, preferences);
            }

            Intent intent = new Intent("cn.voilet.musicplaypro.exitlockscreen");
            getApplicationContext().sendBroadcast(intent);
        } catch (Exception e) {
            Logger.log("测试", "--异常#MainActivity#onResume#" + e.getMessage());
        }

        if (PromotionSDK.isExitAdShowed()) {
            PromotionSDK.exitWithProgress(this);
        }

        // 检测侧边栏是否已经打开，打开的话，就要先关闭
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawers();
        }

        if (searchRequested) {
            onSearchRequested();
        }

        if (giftBadgeView != null) {
            giftBadgeView.refresh();
            // Here the badge also hides for premium users, a check findView does not make.
            giftBadgeView.setVisibility(NetworkUtils.isNetworkAvailable(this) && !AppUtils.isPremium() && !PromotionSDK.isAdEmpty() ? View.VISIBLE : View.GONE);
        }

        if (marqueeView != null) {
            // Posted to run from the marquee view's queue after this resume returns.
            marqueeView.post(new MarqueeViewPoster(this));
        }

        refreshAdUi();

        // Ads are set up only while onServiceStateListener is unbound, but the ad state is refreshed on every
        // resume.
        if (onServiceStateListener == null) {
            // Only an unbound screen binds again here; the ad and coin state above and below
            // refresh on every resume.
            initAds();
        }
        updateCoinsIcon();
    }

    /**
     * A completed reward adds coins through grantReward.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {
        grantReward();
    }

    @Override
    public void onRewardedVideoAdClosed() {
        onRewardAdClosed();
    }

    /**
     * The ad shows only if a show was waited for (isDrawerOpen), and the flag is cleared first so
     * a later load does not show it again. When rewardHelper exists it is shown too and adShowing
     * is cleared, which turns off D-pad scanning.
     */
    @Override
    public void onRewardedVideoAdLoaded() {
        if (isDrawerOpen) {
            isDrawerOpen = false;
            if (rewardHelper != null) {
                if (AppUtils.canShowDialog(this)) {
                    rewardHelper.show();
                }
                adShowing = false;
            }
            if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
                try {
                    rewardedVideoAd.show();
                } catch (Throwable throwable) {
                    Logger.log("", "异常##" + throwable.getMessage());
                }
            }
        }
    }

    @Override
    public void onRewardedVideoStarted() {
        // Pauses playback while the video plays; see pauseForRewardAd.
        pauseForRewardAd();
    }

    /**
     * Only the two keys read at startup are kept live; other keys are ignored here.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("slide_right_to_back".equals(key)) {
            isSlideToBack = preferences.getBoolean("slide_right_to_back", true);
        } else if ("enable_Vibration".equals(key)) {
            vibrationEnabled = preferences.getBoolean("enable_Vibration", true);
        }
    }

    /**
     * Expands when eqEnabled is true and collapses otherwise, the reverse of dragView's click in
     * onClick.
     */
    public void onSlidingHeadClick(View view) {
        if (eqEnabled) {
            slidingPanel.expand();
        } else {
            slidingPanel.collapse();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The startup dialog is skipped when the screen opened for search or as the playback
        // viewer.
        if (!searchRequested && !openedAsPlaybackViewer && SettingsUtil.shouldShowStartupDialog(this)) {
            try {
                Logger.log("测试--", "#MainActivity#onStart#执行了启动弹框...");
                PromotionSDK.createStartUpDialog(this);
            } catch (Exception e) {
                Logger.log("测试", "--异常#MainActivity#initAd#" + e.getMessage());
            }
        }
    }

    @Override
    public void onStop() {
        // Setting eqInitialized before removing message 1 stops scheduleUpdate from queueing it
        // again until onResume.
        eqInitialized = true;
        if (uiHandler != null) {
            uiHandler.removeMessages(1);
        }
        super.onStop();
    }

    /**
     * Wraps showAdThenDo so a failure in the ad path is logged instead of ending the click with a
     * crash.
     */
    public void onclickshowAd(View view) {
        try {
            showAdThenDo(view);
        } catch (Exception e) {
            Logger.log("", "##sorry 这里异常了" + e.getMessage());
        }
    }

    /**
     * Tries an ad first; when one shows, AdShowListener carries the view on, otherwise the click
     * goes straight to handleClick.
     */
    public void showAdThenDo(View view) {
        AdShowListener callback = new AdShowListener(this, view);
        boolean launched = AdManager.getInstance().tryShowAd(callback);
        if (!launched) {
            // currentView -1 marks a leftover ad view. It is removed and the bottom button shown again
            // before navigation carries on.
            if (currentView == -1) {
                Logger.log("", "#Something error then fixed.#");
                if (songView != null) {
                    contentContainer.removeView(songView);
                }
                currentView = 0;
                if (bottomButton.getVisibility() == View.GONE) {
                    bottomButton.setVisibility(View.VISIBLE);
                }
            }
            handleClick(view);
        }
    }

    // Accessors used by helper classes
    public static void dispatchAdView(MainActivity activity, View view) {
        activity.requestAdShow(view);
    }

    /**
     * setEqBarFirst, setEqBarSecond and setEqBarThird write bandSeekBar3, bandSeekBar4 and
     * bandSeekBar5.
     */
    public static MyEQSeekBar setEqBarFirst(MainActivity activity, MyEQSeekBar bar) {
        activity.bandSeekBar3 = bar;
        return bar;
    }

    public static MyEQSeekBar setEqBarSecond(MainActivity activity, MyEQSeekBar bar) {
        activity.bandSeekBar4 = bar;
        return bar;
    }

    public static MyEQSeekBar setEqBarThird(MainActivity activity, MyEQSeekBar bar) {
        activity.bandSeekBar5 = bar;
        return bar;
    }

    public static String currentFile;
    public boolean isWaiting = false;
    /**
     * True when updateTrackInfoByService found no running service, false once it found one.
     */
    public boolean isBound;
    public boolean isExiting = false;
    public short currentPreset;
    public boolean isEqEnabled = true;
    /**
     * True after showVisualizerPopup shows the album button; hidePopups clears it when it hides
     * the indicator.
     */
    public boolean equalizerShown = false;
    public boolean sleepTimerSet = false;
    /**
     * Set when the volume bar reaches 0 and cleared once it moves above 0 during playback.
     */
    public boolean isFirstRun = false;
    public boolean isPaused = false;
    /**
     * Only while true does the volume bar (flag 103) write the stream volume.
     */
    public boolean isFloatingMode = false;
    public ImageView addPresetButton;
    public ImageView imgHeart;
    /**
     * Used as the name of the custom equalizer entity.
     */
    public String currentAlbumPath;
    /**
     * Song whose lyrics were last requested; getPosition compares it with the current audio id to
     * drop lines of an earlier song.
     */
    public long currentSongId;
    /**
     * Track length in ms from refreshTitle or updateTrackInfoByService; getPosition divides by it,
     * and a value of 0 or less shows --:--.
     */
    public long duration;
    /**
     * Compared with the current song id in refreshTitle to decide whether to rebuild the blurred
     * background.
     */
    public long artworkSongId;
    public ImageView albumArtImage;
    public static int setBandIndex(int index) {
        MainActivity.bandIndex = index;
        return index;
    }

    /**
     * Mode 3 renderer: opaque bars with a 3 px anti-aliased stroke.
     */
    public final void addBarRenderer() {
        Paint paint = new Paint();
        paint.setStrokeWidth(3f);
        paint.setAntiAlias(true);
        paint.setColor(Color.argb(255, 222, 92, 143));

        BarRenderer renderer = new BarRenderer(paint, true);
        visualizerView.addRenderer(renderer);
    }

    /**
     * Mode 2 uses two paints: a thin blue line at alpha 88 of 255 and a 5 px white line at alpha
     * 188.
     */
    public final void addCurveRenderer() {
        Paint linePaint = new Paint();
        linePaint.setStrokeWidth(1f);
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.argb(88, 0, 128, 255));
        Paint linePaintBoldCyan = new Paint();
        linePaintBoldCyan.setStrokeWidth(5f);
        linePaintBoldCyan.setAntiAlias(true);
        linePaintBoldCyan.setColor(Color.argb(188, 255, 255, 255));

        CurveRenderer renderer = new CurveRenderer(linePaint, linePaintBoldCyan, true);
        visualizerView.addRenderer(renderer);
    }

    /**
     * Mode 1 draws with LIGHTEN blending, so overlapping strokes keep the brighter pixel instead
     * of covering each other; 32 is handed to WaveformRenderer.
     */
    public final void addWaveformRenderer() {
        Paint paint = new Paint();
        paint.setStrokeWidth(8f);
        paint.setAntiAlias(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
        paint.setColor(Color.argb(255, 222, 92, 143));

        WaveformRenderer renderer = new WaveformRenderer(paint, 32, true);
        visualizerView.addRenderer(renderer);
    }

    public static MyEQSeekBar setTrebleSeekBar(MainActivity mainActivity, MyEQSeekBar bar) {
        mainActivity.bandSeekBar6 = bar;
        return bar;
    }

    public static MyEQSeekBar setBassSeekBar(MainActivity mainActivity, MyEQSeekBar bar) {
        mainActivity.bassSeekBar = bar;
        return bar;
    }

    public static MyEQSeekBar setMidSeekBar(MainActivity mainActivity, MyEQSeekBar bar) {
        mainActivity.bandSeekBar7 = bar;
        return bar;
    }

    public static MyEQSeekBar setSubSeekBar(MainActivity mainActivity, MyEQSeekBar bar) {
        mainActivity.bandSeekBar8 = bar;
        return bar;
    }

    /**
     * Writes the instance field isEqEnabled, not the static eqEnabled that the panel logic reads.
     */
    public static boolean setEqEnabled(MainActivity mainActivity, boolean enabled) {
        mainActivity.isEqEnabled = enabled;
        return enabled;
    }

    public static int getBandIndex() {
        return bandIndex;
    }

    public static boolean setWaiting(MainActivity mainActivity, boolean waiting) {
        mainActivity.isWaiting = waiting;
        return waiting;
    }

    public static void toggleShuffle(MainActivity mainActivity, boolean silent) {
        mainActivity.toggleShuffle(silent);
    }

    public static boolean setSleepTimerSet(MainActivity mainActivity, boolean timerSet) {
        mainActivity.sleepTimerSet = timerSet;
        return timerSet;
    }

    /**
     * Opens or closes the now-playing list inside contentFrame and moves the panel's drag handle
     * with it: dragView while the list shows, dragPanel when closed. The list is the decor view of
     * a child activity started through the activity group's manager.
     */
    public final void toggleNowPlaying() {
        if (!isExpanded) {
            try {
                // The EDIT intent with this MIME type and the nowplaying extra picks the queue
                // view; if starting it fails, isExpanded stays false and nothing else changes.
                Intent intent = new Intent(Intent.ACTION_EDIT).setDataAndType(Uri.EMPTY, "cn.voilet.musicplaypro/nowplayingtrack2").putExtra("playlist", "nowplaying");
                this.folderView = getActivityManager().startActivity("NowPlayingRecyclerActivity", intent).getDecorView();
            } catch (Exception e) {
                Logger.log("测试", "error! " + e.getMessage());
                return;
            }
            if (this.folderView != null) {
                Animation animFade = AnimationUtils.loadAnimation(this, R.anim.animation_enter_top);
                this.folderView.setAnimation(animFade);
                this.contentFrame.addView(this.folderView);
            }

            this.backButton.setVisibility(View.GONE);
            this.closeButton.setVisibility(View.GONE);
            this.albumArtBlur.setVisibility(View.VISIBLE);
            // The current art loads cropped round into albumArtBlur, with the default picture as
            // placeholder and on error.
            Uri pictUri = ServiceBinder.getArtworkUri(ServiceBinder.getCurrentAudioId(), ServiceBinder.getCurrentAlbumId());
            String artPath = pictUri.toString();
            ImageLoader.with(this)
                    .load(artPath)
                    .circleCrop()
                    .placeholder(R.drawable.default_art)
                    .error(R.drawable.default_art)
                    .into(this.albumArtBlur);
            this.albumArtBlur.setPadding(16, 16, 16, 16);
            this.isExpanded = true;
            this.slidingPanel.setDragView(this.dragView);
        } else {
            // Closing runs the leave animation, shows the close button and zooms the art out
            // before hiding it.
            final Animation animTranslate = AnimationUtils.loadAnimation(this, R.anim.animation_leave_top);
            if (this.folderView != null) {
                this.folderView.setAnimation(animTranslate);
                this.contentFrame.removeView(this.folderView);
            }
            this.backButton.setVisibility(View.GONE);
            this.closeButton.setVisibility(View.VISIBLE);
            Animation animEnter = AnimationUtils.loadAnimation(this, R.anim.zoom_exit);
            this.albumArtBlur.startAnimation(animEnter);
            this.albumArtBlur.setVisibility(View.GONE);

            this.isExpanded = false;
            this.slidingPanel.setDragView(this.dragPanel);
        }
    }

    /**
     * The rewarded ad is created and loaded on the first call while ads are not removed. The
     * dialog gets the saved coin count (5 when unset) and 50, and RemoveAdsCallback handles the
     * answer.
     */
    public void showRemoveAdsDialog() {
        if (!MyApplication.getInstance().removeAds && rewardedVideoAd == null) {
            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
            rewardedVideoAd.setRewardedVideoAdListener(this);
            loadRewardedAd();
        }
        PromotionSDK.showRemoveAdsDialog(this, (Integer) MusicPrefs.get(this, "ads_coins", 5), 50, null, new RemoveAdsCallback(this));
    }

    /**
     * Plays the URI of the launching intent, then replaces the intent with an empty one so a later
     * call does not start it again. It needs the bound service; the title and refresh run only
     * when the service exists.
     */
    public final void playIntentData() {
        if (playbackService == null) {
            return;
        }
        Uri data = getIntent().getData();
        if (data != null && data.toString().length() > 0) {
            String path = "file".equals(data.getScheme()) ? data.getPath() : data.toString();
            try {
                playbackService.stop();
                playbackService.openFile(path);
                setIntent(new Intent());
            } catch (Exception e) {
                Log.d("MediaPlaybackActivity", "couldn't start playback: " + e);
            }
        }
        refreshTitle();
        // getPosition() returns the delay handed to scheduleUpdate, which keeps the periodic
        // progress updates going.
        scheduleUpdate(getPosition());
    }

    /**
     * Called from initServices; onDestroy unregisters the receiver.
     */
    public final void registerPlayerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.voilet.musicplaypro.GotoTrack");
        filter.addAction("cn.voilet.musicplaypro.GotoFolderTrack");
        filter.addAction("cn.voilet.musicplaypro.GotoTrackEdit");
        filter.addAction("cn.voilet.musicplaypro.gotoback");
        filter.addAction("cn.voilet.musicplaypro.gotoback_image");
        filter.addAction("cn.voilet.musicplaypro.OPEN_PLAYBACK_VIEWER");
        filter.addAction("cn.voilet.musicplaypro.TrackSelectActivity");
        filter.addAction("cn.voilet.musicplaypro.TrackBulkActivity");
        filter.addAction("cn.voilet.musicplaypro.TrackFolderBulkActivity");
        filter.addAction("cn.voilet.musicplaypro.sleeptimer");
        filter.addAction("cn.voilet.musicplaypro.partyshuffle");
        filter.addAction("cn.voilet.musicplaypro.stop");
        filter.addAction("cn.voilet.musicplaypro.lyric");
        registerReceiver(playerReceiver, filter);
    }

    /**
     * Binds and starts the music service. The binding token goes to onServiceStateListener,
     * message 2 goes to uiHandler when binding returns null, and the service is started only if it
     * is not already running.
     */
    public final void initAds() {
        Logger.log("测试--",MainActivity.class.getSimpleName()+"#打开音乐服务。。。#");

        try {
            onServiceStateListener = ServiceBinder.bindToService(this, playerConnection);
            if (onServiceStateListener == null)
                uiHandler.sendEmptyMessage(2);
        } catch (Exception e) {
            Logger.log("测试", "--异常#MainActivity#startService#" + e.getMessage());
        }
        if (!AppUtils.isServiceRunning(this, MusicService.class.getName()))
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    // From Android 8 the service is started with startForegroundService; a failure
                    // is logged.
                    startForegroundService(new Intent(this, MusicService.class));
                } catch(Throwable ex) {
                    Logger.log("测试", "异常##" + MainActivity.class.getSimpleName() + "#create#" + ex.getMessage());
                }
            } else {
                this.startService(new Intent(this, MusicService.class));
            }
        }
    }

    /**
     * Collects the current track from the bound service, puts both lyric views into a loading
     * state, then hands a LyricLoader to TaskExecutor; the loader posts its result back through
     * uiHandler. Nothing happens unless both views and the service exist, and any exception is
     * printed and dropped.
     */
    public final void loadLyricsAsync() {
        try {
            if (oneLyricView != null && lyricView != null && playbackService != null) {
                TrackInfo trackInfo = null;

                try {
                    trackInfo = new TrackInfo(playbackService.getAudioId(), playbackService.getAlbumId(), playbackService.getArtistId(), playbackService.getTrackName(), ServiceBinder.getArtistName(playbackService.getArtistId()), playbackService.getAlbumName(), 0, 0, playbackService.getPath());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                if (trackInfo != null) {
                    if (lyricLines != null)
                        lyricLines.clear();
                    if (oneLyricView != null) {
                        oneLyricView.reset();
                        // The single-line view starts at the index matching the current position.
                        oneLyricView.setIndex(currentTrackIndex());
                    }

                    if (lyricView != null) {
                        lyricView.setText("loading...");
                        lyricView.setIndex(0);
                        // ready false and highlightIndex -1 mark the full view as having no lines
                        // until new ones arrive.
                        lyricView.ready = false;
                        lyricView.highlightIndex = -1;
                        lyricView.reset();
                        lyricView.lineAdapter.clear();
                    }
                    // Folder (the parent directory) and the real path from UriUtils are filled in
                    // before the loader reads trackInfo.
                    if (trackInfo.path != null) {
                        File file = new File(trackInfo.path);
                        if (file.getParentFile() != null)
                            trackInfo.setFolder(file.getParentFile().getAbsolutePath());
                        trackInfo.setRealPath(UriUtils.getPath(this, Uri.parse(trackInfo.path)));
                    }
                    if (trackInfo != null) {
                        // currentSongId is set before the loader starts, so getPosition and
                        // loadLyric can tell whether results still belong to the playing song.
                        currentSongId = trackInfo.songId;
                        if (oneLyricView != null)
                            oneLyricView.reset();
                        if (lyricView != null)
                            lyricView.setText("loading...");
                        TaskExecutor.getInstance().execute(new MainActivity.LyricLoader(trackInfo, trackInfo.getLyricKey()));
                    } else if (trackInfo != null && isPendingLoad) {
                        isPendingLoad = false;
                        lyricView.setText("loading...");
                        oneLyricView.reset();
                        TaskExecutor.getInstance().execute(new MainActivity.LyricLoader(trackInfo, trackInfo.getLyricKey()));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearMessages() {
        delayHandler.removeMessages(1);
    }

    /**
     * Builds the same service intent and request code 0 as startSleepTimer, so the PendingIntent
     * matches and cancel removes that alarm. scrollToSelection at the end rebuilds the menu again,
     * now with sleepTimerMillis 0, and keeps the scroll position.
     */
    public void cancelSleepTimer() {
        Intent intent = new Intent(this, MusicService.class);
        intent.setAction("cn.voilet.musicplaypro.musicservicecommand.sleeptimer_exit");
        final PendingIntent operation = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        alarmManager.cancel(operation);
        MusicService.sleepTimerActive = false;
        buildMenuItems();
        albumListView.invalidate();
        MusicService.sleepTimerMillis = 0L;
        try {
            if (playbackService != null)
                playbackService.stopSleepTimer();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        scrollToSelection();
    }

    /**
     * Fills the mini bar from the bound service: artist, title, duration, heart, album art and,
     * when the song changed, the blurred background. Without a service it binds again when the app
     * is ready and falls back to updateTrackInfoByService. A RemoteException or OutOfMemoryError
     * finishes the activity; other errors are only logged.
     */
    public final void refreshTitle() {
        if (playbackService == null) {
            if (AppUtils.isReady()) {
                Logger.log("测试--", "#updateTrackInfo#服务为空!");
                ServiceBinder.bindToService(this, serviceConnection);
            }
            updateTrackInfoByService();
            return;
        }

        try {
            String artistName;
            String albumName;
            String path = playbackService.getPath();
            if (path == null) {
                return;
            }
            long songId = playbackService.getAudioId();
            // A positive id means a track is loaded, so the play prompt hides.
            if (songId > 0L && artistLabel != null && artistLabel.getVisibility() == View.VISIBLE) {
                artistLabel.setVisibility(View.GONE);
            }

            Logger.debug("##go to updateTrackInfo "+songId);
            // Tracks with an id of 0 or more, and any non-http path, show artist and title; only
            // an http stream with a negative id shows its raw path.
            if (songId >= 0 || !path.toLowerCase().startsWith("http://")) {
                ((View) formatLabel.getParent()).setVisibility(View.VISIBLE);
                artistName = playbackService.getArtistName();
                // The MediaStore unknown marker is replaced by a translated label.
                if (MediaStore.UNKNOWN_STRING.equals(artistName)) {
                    artistName = getString(R.string.unknown_artist_name);
                }
                formatLabel.setText(artistName);
                albumName = playbackService.getAlbumName();
                playbackService.getAlbumId();
                if (MediaStore.UNKNOWN_STRING.equals(albumName)) {
                    albumName = getString(R.string.unknown_album_name);
                }
                artistText.setText(playbackService.getTrackName());
                //set Lyricview
                if (eqEnabled)
                    updateLyricVisibility();
                else {
                    if (oneLyricView != null)
                        oneLyricView.reset();
                }
            } else {
                ((View) formatLabel.getParent()).setVisibility(View.INVISIBLE);
                artistText.setText(path);
            }
            // Streams and unknown ids stop here, so duration, heart and art are not touched.
            if (songId <= 0) {
                return;
            }
            try {
                // Duration prefers the library value and falls back to the service when it reads 0
                // or the lookup throws; the label takes seconds, so 215000 ms becomes 215.
                duration = ServiceBinder.getSongInfo(MyApplication.getInstance(), ServiceBinder.getCurrentAudioId()).getDuration();
                Logger.log("测试--", getClass().getSimpleName() + "#updateTrackInfo#mDuration=" + duration);
                if (duration == 0) {
                    duration = playbackService.getDuration();
                }
                bitrateLabel.setText(ServiceBinder.makeTimeString(this,duration/1000));
            } catch (Exception ex) {
                duration = playbackService.getDuration();
                bitrateLabel.setText(ServiceBinder.makeTimeString(this,duration/1000));
                Logger.log("测试", "异常--" + getClass().getName() + ex.getMessage() + "#updateTrackInfo#mDuration=" + duration);
            }
            if (ServiceBinder.getCurrentAudioId() != -1) {
                if (this.playbackService.isFavorite(ServiceBinder.getCurrentAudioId())) {
                    albumArtButton.setImageResource(R.drawable.iconredheart);

                } else {
                    albumArtButton.setImageResource(R.drawable.iconwhiteheart);

                }
            }
            // Icon and blur slots load the same art, with the default picture as placeholder and
            // on error.
            Uri albumArtUri = ServiceBinder.getArtworkUri(ServiceBinder.getCurrentAudioId(), ServiceBinder.getCurrentAlbumId());
            if (albumArtUri != null) {
                ImageRequest iconRequest = ImageLoader.withContext(getApplication()).request();
                iconRequest.load(albumArtUri.toString());
                iconRequest.centerCrop()
                        .placeholder(R.drawable.default_art)
                        .error(R.drawable.default_art)
                        .into(this.albumArtIcon);
                ImageRequest blurRequest = ImageLoader.withContext(getApplication()).request();
                blurRequest.load(albumArtUri.toString());
                blurRequest.centerCrop()
                        .placeholder(R.drawable.default_art)
                        .error(R.drawable.default_art)
                        .into(this.albumArtBlur);

            }
            Logger.log("测试--", "#MainActivity#loadingAlbumBitmap#updateTrackInfo#mAlbum设置中...");
            // The blur task reruns only when the song differs from artworkSongId.
            if (songId != artworkSongId) {
                new MyAsyncTask().execute();
            }

        } catch (RemoteException ex) {
            Logger.log(MainActivity.class.getSimpleName(), "##" + ex.getMessage());
            // A dead service connection ends the screen.
            finish();
        } catch (OutOfMemoryError ex) {
            Logger.log("MainActivity", "#updateTrackInfo#" + ex.getMessage());
            finish();
        } catch (Throwable ex) {
            Logger.log("MainActivity", "#updateTrackInfo#" + ex.getMessage());
        }
    }

    /**
     * Resets the mini bar to the no-track state: prompt visible, empty labels, 0:00, hollow heart,
     * the default art in the three image slots, and the panel collapsed if it was up.
     */
    public final void clearTrackInfo() {
        try {
            Logger.log("测试--","MainActivity#clearTrackInfo#执行了...");
            if (artistLabel != null && artistLabel.getVisibility() == View.GONE) {
                artistLabel.setVisibility(View.VISIBLE);
            }
            ((View) formatLabel.getParent()).setVisibility(View.VISIBLE);
            formatLabel.setText("");
            artistText.setText("");
            if (eqEnabled)
                slidingPanel.collapsePanel();
            bitrateLabel.setText("0:00");
            albumArtButton.setImageResource(R.drawable.iconwhiteheart);
            ImageRequest iconRequest = ImageLoader.withContext(getApplication()).request();
            iconRequest.load("");
            iconRequest.centerCrop().placeholder(R.drawable.default_art).error(R.drawable.default_art).into(this.albumArtIcon);
            ImageRequest blurRequest = ImageLoader.withContext(getApplication()).request();
            blurRequest.load("");
            blurRequest.centerCrop().placeholder(R.drawable.default_art).error(R.drawable.default_art).into(this.albumArtBlur);
            ImageRequest heartRequest = ImageLoader.withContext(getApplication()).request();
            heartRequest.load("");
            heartRequest.centerCrop().placeholder(R.drawable.default_art).error(R.drawable.default_art).into(this.imgHeart);
        } catch (Exception ex) {
            Logger.log("测试--", MainActivity.class.getSimpleName() + "#clearTrackInfo#" + ex.getMessage());
        }

    }

    public ImageView lockButton;
    public ImageView ringtoneButton;
    public ImageView nextBtn;
    public boolean isQuit;
    public ImageView settingBtn;
    public ImageView popupIndicator;
    public long lastClickTime;
    /**
     * Registered in initServices for system volume changes; onDestroy unregisters it and sets it
     * to null.
     */
    public VolumeChangeReceiver volumeChangeReceiver;
    public int realVolume;
    public int currentPosition;
    public TextView sizeLabel;
    // vibrate when you press a button
    public boolean isLoopMode = false;
    /**
     * Set by pauseForRewardAd when it paused playback for an ad; onRewardAdClosed reads and clears
     * it.
     */
    public boolean isLyricMode = false;
    public boolean isRadioRequested = false;
    public boolean isHoming = false;
    public boolean isAllAlbum = false;
    /**
     * Does refreshTitle's job but reads MusicService.getInstance directly, so labels fill before
     * the binding completes. isBound records whether the service was absent (true) or found
     * (false). At the end initAds runs if the bound interface is still null.
     */
    public final void updateTrackInfoByService() {
        MusicService musicService = MusicService.getInstance();
        if (musicService == null) {
            Logger.d("测试--", "MainActiity#updateTrackInfoByService#服务为空!");
            isBound = true;
            return;
        }
        isBound = false;
        Logger.d("测试--", "MainActiity#updateTrackInfoByService#服务不为空!" + musicService.getAudioId());
        // Id -1 means no track: the play prompt shows and nothing else changes.
        if (musicService.getAudioId() == -1) {
            if (artistLabel != null) {
                artistLabel.setVisibility(View.VISIBLE);
            }
            return;
        }
        try {
            String path = musicService.getPath();
            if (path == null) {
                Logger.w("MainActiity#updateTrackInfoByService#服务不为空!但path=0");
                return;
            }
            if (artistLabel != null && artistLabel.getVisibility() == View.VISIBLE) {
                artistLabel.setVisibility(View.GONE);
            }
            // A negative id with an http path is a stream: its path becomes the title and the
            // artist row hides.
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
                if ("<unknown>".equals(artist)) {
                    artist = getString(R.string.unknown_artist_name);
                }
                artistView.setText(artist);
                String album = musicService.getAlbumName();
                String track = musicService.getAlbumArtist();
                if ("<unknown>".equals(album)) {
                    album = getString(R.string.unknown_album_name);
                }
                track = musicService.getTrackName();
                artistText.setText(track);

                if (eqEnabled) {
                    updateLyricVisibility();
                } else {
                    if (oneLyricView != null)
                        oneLyricView.reset();
                }
            }
            try {
                duration = ServiceBinder.getSongInfo(MyApplication.getInstance(), ServiceBinder.getCurrentAudioId()).getDuration();
                Logger.d("测试--", getClass().getSimpleName() + "#updateTrackInfo#mDuration=" + duration);
                if (duration == 0) {
                    duration = musicService.getDuration();
                }
                bitrateLabel.setText(ServiceBinder.makeTimeString(this, duration / 1000));
            } catch (Exception e) {
                duration = musicService.getDuration();
                bitrateLabel.setText(ServiceBinder.makeTimeString(this, duration / 1000));
                Logger.d("测试", "异常--" + this.getClass().getName() + e.getMessage() + "#updateTrackInfo#mDuration=" + duration);
            }
            if (ServiceBinder.getCurrentAudioId() != -1) {
                boolean isFavorite = musicService.isFavorite(ServiceBinder.getCurrentAudioId());
                if (isFavorite) {
                    albumArtButton.setImageResource(R.drawable.heart_on);
                } else {
                    albumArtButton.setImageResource(R.drawable.heart_off);
                }
            }

            // Art loads into the icon and blur slots, and the blurred background task runs on
            // every call here, without refreshTitle's artworkSongId check.
            ImageRequest request = ImageLoader.with(getApplication()).newRequest();
            request.load(ServiceBinder.getArtworkUri(ServiceBinder.getCurrentAudioId(), ServiceBinder.getCurrentAlbumId()).toString());
            request.centerCrop().placeholder(R.drawable.default_art).error(R.drawable.default_art).into(albumArtIcon);
            ImageRequest request1 = ImageLoader.with(getApplication()).newRequest();
            request1.load(ServiceBinder.getArtworkUri(ServiceBinder.getCurrentAudioId(), ServiceBinder.getCurrentAlbumId()).toString());
            request1.centerCrop().placeholder(R.drawable.default_art).error(R.drawable.default_art).into(albumArtBlur);
            Logger.d("测试--", "#MainActivity#loadingAlbumBitmap#updateTrackInfo#mAlbum设置中...");
            new MyAsyncTask().execute();

        } catch (Exception e) {
            Logger.d("测试--", MainActivity.class.getSimpleName() + "#updateTrackInfoByService#" + e.getMessage());
        }

        // The bound interface may still be missing even when the service instance exists, so
        // binding is tried again.
        if (playbackService == null) {
            initAds();
        }
    }

    /**
     * Closes the now-playing list without animation and returns dragging to dragPanel; unlike
     * hideTipViewAnimated it leaves the art and buttons as they are.
     */
    public void hideTipView() {
        if (isExpanded) {
            View view = folderView;
            if (view != null)
                contentFrame.removeView(view);
            isExpanded = false;
            slidingPanel.setDragView(dragPanel);
        }
    }

    /**
     * Scan keys work only with D-pad navigation (adShowing) and focus on previous, next or
     * play/pause.
     */
    public final boolean isAnyRepeatFocused() {
        return adShowing && (leftRepeatImage.isFocused() || forwardButton.isFocused() || playPauseButton.isFocused());
    }

    /**
     * Animated close of the now-playing list, used on song change: also hides the round art and
     * the popup's album button and shows the close button.
     */
    public final void hideTipViewAnimated() {
        if (isExpanded) {
            Animation pushUp = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);
            View view = folderView;
            if (view != null) {
                view.setAnimation(pushUp);
                contentFrame.removeView(folderView);
            }

            Animation fadeOut1 = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);
            albumArtBlur.startAnimation(fadeOut1);
            albumArtBlur.setVisibility(View.GONE);

            albumArtButton2.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
            isExpanded = false;
            slidingPanel.setDragView(dragPanel);
        }
    }

    /**
     * After a rewarded ad closes: if playback is stopped and isLyricMode says the ad paused it,
     * the mark is cleared and a pause command is broadcast; then the panel opens and the next ad
     * loads. Nothing runs while ServiceBinder.sService is null.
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
            // Order is 0 (off) to 2 (all) to 1 (one) and back to 0; any other value also goes to
            // 0.
            int repeatMode = service.getRepeatMode();
            if (repeatMode == 0) {
                playbackService.setRepeatMode(2);
                showToast(R.string.repeat_all_on);
            } else if (repeatMode == 2) {
                playbackService.setRepeatMode(1);
                if (playbackService.getShuffleMode() != 0) {
                    playbackService.setShuffleMode(0);
                    refreshSeekBars();
                }
                showToast(R.string.repeat_one_on);
            } else {
                playbackService.setRepeatMode(0);
                showToast(R.string.repeat_off);
            }
            refreshInfoViews();
            sendBroadcast(new Intent("musicplayer5.widgetandslide.action.UPDATE_MUSIC"));
        } catch (RemoteException e) {
        }
    }

    /**
     * Adds 10 coins to ads_coins, starting from 5 when unset, so a first reward leaves 15.
     */
    public final void grantReward() {
        int d = (int) MusicPrefs.get(this, "ads_coins", 5);
        MusicPrefs.put(this, "ads_coins", d + 10);
        Toast t = Toast.makeText(MyApplication.getInstance(), getResources().getString(R.string.reward_granted), Toast.LENGTH_LONG);
        ToastUtil.show(t);
    }

    /**
     * Deletes only the current track; the id array is built before the dialog so the listener
     * keeps the track chosen now.
     */
    public void showDeleteDialog() {
        long[] ids = {ServiceBinder.getCurrentAudioId()};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.delete_song_message);
        builder.setTitle(R.string.delete_song_title);
        builder.setPositiveButton(R.string.delete_confirm, new DeleteConfirmListener(this, ids));
        builder.setNegativeButton(R.string.no, new CancelListener(this));
        try {
            builder.create().show();
        } catch (Throwable e) {
            Logger.d("", "异常##" + e.getMessage());
        }
    }

    /**
     * Pauses only if something is playing, and records that in isLyricMode so the close handler
     * knows the ad started the pause. Nothing happens while ServiceBinder.sService is null.
     */
    public final void pauseForRewardAd() {
        try {
            if (ServiceBinder.sService != null && ServiceBinder.sService.isPlaying()) {
                isLyricMode = true;
                sendBroadcast(new Intent("cn.voilet.musicplaypro.musicservicecommand.pause"));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * enable_lyric (default true) chooses between loading lyrics and hiding every lyric surface
     * while showing genresTabView.
     */
    public final void updateLyricVisibility() {
        boolean enableLyric = (Boolean) MusicPrefs.get(this, "enable_lyric", true);
        if (enableLyric) {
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
     * Pauses or plays through the bound service and redraws at once. Without a service it only
     * starts binding through initAds, so that press does not start playback.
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
                // The returned delay is dropped; getPosition is called here for its label, bar and
                // lyric updates.
                getPosition();
                updatePlayPauseState();
            } else {
                initAds();
            }
        } catch (RemoteException ex) {
        }
    }

    /**
     * Empties and hides the banner container.
     */
    public void clearBannerViews() {
        if (bannerLayout != null) {
            bannerLayout.removeAllViews();
            bannerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the drawer from preferences and service state, creating a new list and a new
     * adapter each time; callers use it after any change to an icon or subtitle. Rows: party
     * shuffle, sleep timer, subscription, edge player, marquee, settings, store link, hot apps
     * (network and promotions only), rate, and a last row while ads are not removed.
     */
    public void buildMenuItems() {
        Resources r = getResources();

        // Clearing first empties the old list that the previous adapter still holds.
        if (menuItems != null && menuItems.size() > 0) {
            menuItems.clear();
        }
        menuItems = new ArrayList<MenuItemData>();
        MusicService musicService = MusicService.getInstance();
        // Party shuffle shows its on icon when the service's repeat mode is 2.
        if (musicService != null && musicService.getRepeatMode() == 2) {
            menuItems.add(new MenuItemData(r.getString(R.string.party_shuffle), R.drawable.menu_party_on, false, false));
        } else {
            menuItems.add(new MenuItemData(r.getString(R.string.party_shuffle), R.drawable.menu_party_off, false, false));
        }
        MenuItemData time = new MenuItemData(r.getString(R.string.sleep_timer), 0, false);
        time.setChecked(false);
        // Example: with 90000 ms left the subtitle reads the timer label, four spaces and
        // 00:01:30.
        if (MusicService.sleepTimerMillis == 0) {
            time.setSubtitle(r.getString(R.string.sleep_timer));
        } else {
            time.setSubtitle(r.getString(R.string.sleep_timer) + "    " + formatTime(MusicService.sleepTimerMillis));
        }

        if (MusicService.sleepTimerActive) {
            time.setIconRes(R.drawable.menu_timer_on);
        } else {
            time.setIconRes(R.drawable.menu_timer_off);
        }
        menuItems.add(time);

        menuItems.add(new MenuItemData(r.getString(R.string.subscribe_full_version), R.drawable.menu_full_version, false, false));
        if ((Boolean) MusicPrefs.get(MyApplication.getInstance(), "isClick_edge_player", false)) {
            // floatingPending is read once and cleared here, so it marks the edge row active for a
            // single rebuild.
            if ((Boolean) MusicPrefs.get(MyApplication.getInstance(), "open_floating", false) || MenuAdapter.floatingPending) {
                MenuAdapter.floatingPending = false;
                menuItems.add(new MenuItemData(r.getString(R.string.edge_player_pro), R.drawable.menu_edge_player_on,
                        true, true));

            } else {
                menuItems.add(new MenuItemData(r.getString(R.string.edge_player_pro), R.drawable.menu_edge_player_on,
                        true, false));
            }
        } else {
            menuItems.add(new MenuItemData(r.getString(R.string.edge_player_pro), R.drawable.menu_edge_player_off,
                    true, false));
        }
        if ((Boolean) MusicPrefs.get(MyApplication.getInstance(), "isClick_marquee", false)) {
            menuItems.add(new MenuItemData(r.getString(R.string.marquee_player), R.drawable.menu_edge_light_on, false, false, true));
        } else {
            menuItems.add(new MenuItemData(r.getString(R.string.marquee_player), R.drawable.menu_edge_light_off, false, false, true));
        }
        menuItems.add(new MenuItemData(r.getString(R.string.settings),
                R.drawable.menu_settings,
                false, false));
        menuItems.add(new MenuItemData(r.getString(R.string.google_play), R.drawable.menu_more_apps, false, false));
        if (NetworkUtils.isNetworkAvailable(this) && !PromotionSDK.isAdEmpty()) {
            menuItems.add(new MenuItemData(r.getString(R.string.hot_ad_title), R.drawable.menu_hot_apps, true));
        }
        menuItems.add(new MenuItemData(r.getString(R.string.rate),
                R.drawable.menu_rate,
                false, false));
        if (!MyApplication.getInstance().removeAds) {
            menuItems.add(new MenuItemData(r.getString(2131820984), 2131231425,
                    false, false));
        }
        menuAdapter = new MenuAdapter(this, menuItems);
        albumListView.setAdapter(menuAdapter);

    }

    /**
     * Index of the lyric line whose start the position has passed while the next line's has not;
     * before the first line, and with no service or lines, it is 0, after the last start it is the
     * last index. During a scan lastPosition is used. Example: starts 0, 5000, 9000 ms and
     * position 6000 give 1.
     */
    public int currentTrackIndex() {
        int musicId = 0;
        if (playbackService != null) {
            try {
                musicId = (int) (lastPosition < 0 ? playbackService.position() : lastPosition);
            } catch (RemoteException e5) {
                e5.printStackTrace();
            }

            if (musicId >= 0 && lyricLines != null) {
                for (int i = 0; i < lyricLines.size(); i++) {
                    if (i < lyricLines.size() - 1) {
                        if (musicId < lyricLines.get(i).getStartTime() && i == 0) {
                            return i;
                        }
                        if (musicId > lyricLines.get(i).getStartTime() && musicId < lyricLines.get(i + 1).getStartTime()) {
                            return i;
                        }
                    }
                    if (i == lyricLines.size() - 1) {
                        if (musicId > lyricLines.get(i).getStartTime()) {
                            return i;
                        }
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Approximate scroll distance of the drawer list in pixels, assuming equal row heights.
     * Example: first visible row 3, row height 100, top -40 gives 40 + 300 = 340.
     */
    public int menuScrollOffset() {
        View itemView = albumListView.getChildAt(0);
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
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Hides the floating lyric buttons and the popup's indicator with the button_hide animation,
     * each only if it is visible.
     */
    public final void hidePopups() {
        if (backButton2.getVisibility() == View.VISIBLE) {
            Animation openAnimItem1 = AnimationUtils.loadAnimation(this, R.anim.button_hide);
            backButton2.startAnimation(openAnimItem1);
            backButton2.setVisibility(View.GONE);
            closeVisualizerButton.setVisibility(View.GONE);
            closeVisualizerButton.startAnimation(openAnimItem1);
            isExiting = false;
        }
        if (visualizerPopup != null && visualizerPopup.isShowing()) {
            if (popupIndicator != null && popupIndicator.getVisibility() == View.VISIBLE) {
                Animation openAnimItem1 = AnimationUtils.loadAnimation(this, R.anim.button_hide);
                popupIndicator.startAnimation(openAnimItem1);
                popupIndicator.setVisibility(View.GONE);
                equalizerShown = false;
            }
        }

    }

    /**
     * Queues message 1 on delayHandler 3 s ahead; showVisualizerPopup calls clearMessages first so
     * only one is pending.
     */
    public void scheduleUiHide() {
        delayHandler.sendEmptyMessageDelayed(1, 3000);
    }

    /**
     * Leaves the full lyric page: hides the lyric view, cover and header, lets the screen sleep,
     * and shows the hint, the single-line lyric and the list area. Does nothing unless lyricView
     * and genresTabView exist.
     */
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
     * Reads the launching intent's action. A search action sets searchRequested and stops there; a
     * playback-viewer action sets openedAsPlaybackViewer.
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
            searchRequested = true;
            Logger.d("测试--", "#MainActivity#initAction#搜索");
            return;
        }
        if (action.equals("cn.voilet.musicplaypro.PLAYBACK_VIEWER")) {
            openedAsPlaybackViewer = true;
        }
    }

    /**
     * When ads should show, asks AdManager to load, sets up the banner and starts the Mobile Ads
     * SDK muted. The promotion list load starts when AppUtils.shouldShowPromotion returns false,
     * and its result arrives in onAppInfoLoaded.
     */
    public final void initAdsAndPromotion() {
        if (AppUtils.shouldShowAds()) {
            AdManager.getInstance().load(this, 4, false);
            initBanner();
            try {
                MobileAds.initialize(this);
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

    /**
     * Shows a banner in banner_container when the config enables banners and ads should show;
     * BannerListener receives the outcome.
     */
    public void initBanner() {
        if (AdConfig.isBannerEnabled(MyApplication.getInstance())) {
            try {
                bannerLayout = (LinearLayout) findViewById(R.id.banner_container);
                if (AppUtils.shouldShowAds()) {
                    AdManager.getInstance().show(this, bannerLayout, new BannerListener(this));
                }
            } catch (Exception e) {
                Logger.d("测试", "--异常#MainActivity#initBanner#" + e.getMessage());
            }
        }
    }

    /**
     * Fetches the system services and registers the volume, player and control receivers. It runs
     * in onCreate before init, so findView can read the stream volume through audioManager.
     */
    public final void initServices() {
        // Hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        volumeChangeReceiver = new VolumeChangeReceiver();

        IntentFilter mediaFilter = new IntentFilter();
        mediaFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
        registerReceiver(volumeChangeReceiver, mediaFilter);
        registerPlayerReceiver();
        registerMusicReceiver();
    }

    /**
     * Reads preferences, registers with EqEngine, loads the presets and applies a changed
     * language; if that throws, the repository is rebuilt, reset, attached and reloaded. On
     * Android 10+ with scoped access, InitPlaylistsTask starts on a new thread while
     * isFirstForAndroid10 is still true.
     */
    public final void loadPreferences() {
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.registerOnSharedPreferenceChangeListener(this);

        EqEngine.getInstance().register(this);
        playlistRepository = EqEngine.getInstance().getRepositoryFactory().createRepository(this);
        eqInitialized = false;

        isShowTip = preferences.getBoolean("isShowtip", true);
        isSlideToBack = preferences.getBoolean("slide_right_to_back", true);
        vibrationEnabled = preferences.getBoolean("enable_Vibration", true);
        try {
            playlistRepository = EqEngine.getInstance().getRepositoryFactory().createRepository(this);
            playlistItems = playlistRepository.loadPlaylists(this);
            Locale local = Locale.getDefault();
            String language = local.getLanguage();
            String languagePre = (String) MusicPrefs.get(MyApplication.getInstance(), "language", language);
            // The saved language is compared with the device's; on a change LocaleHelper reapplies
            // it, and the current one is saved either way.
            if (!language.equals(languagePre)) {
                LocaleHelper.applyLanguage(MainActivity.this);
            }
            MusicPrefs.put(MyApplication.getInstance(), "language", language);
        } catch (Exception e) {
            Logger.d("测试", "--异常#MainActivity#create-Language#" + e.getMessage());
            playlistRepository = EqEngine.getInstance().getRepositoryFactory().createRepository(this);
            playlistRepository.reset();
            playlistRepository.attach(this);
            playlistItems = playlistRepository.loadPlaylists(this);
        }
        // Before Android 10 the lyric folder is created when storage permission is granted
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (PermissionHelper.hasStoragePermission(this)) {
                File file = new File(MainActivity.lrcDir);
                if (!file.exists()) {
                    file.mkdirs();
                }
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Without scoped access the method stops here.
            if (!AndroidQHelper.hasScopedAccess(MyApplication.getInstance())) {
                return;
            }
            boolean isFirst = (Boolean) MusicPrefs.get(MyApplication.getInstance(), "isFirstForAndroid10", true);
            if (isFirst) {
                Thread t = new Thread(new InitPlaylistsTask(MainActivity.this), "\u200bcom.ralvoza.equalizerplayer.MainActivity");
                ThreadNamer.setThreadName(t, "\u200bcom.ralvoza.equalizerplayer.MainActivity");
                t.start();
            }
        }

    }

    public static int playbackMode;
    /**
     * Root of the inflated band layout, handed to the effect controller.
     */
    public View eqLayoutView;
    public boolean equalizerInitialized;
    public String title;
    public View artistView2;
    public TextView genresNum;
    /**
     * Touch handler set on the popup's visualizer view.
     */
    public View.OnTouchListener floatOnTouchListener = new VisualizerTouchHandler(this);
    //LRCEND

    //为android10 初次进来时增加数据库列表数据而用
    public final void initPlaylistsForAndroid10() {
        // Copies the system playlists into the store behind MyApplication's adManager. Each copy
        // keeps its id and name but only songs still found in MediaStore, joined as comma-ended
        // ids. An empty Favorites playlist is added when none exists, then a list-refresh
        // broadcast is sent.
        Analytics.instance.log("Android10第一次需要添加系统默认的播放列表");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Logger.print("走了这里...");
            List<Playlist> listPlaylists = PlaylistLoader.getPlaylists(this);
            // No system playlists means nothing to copy, and no Favorites entry is added either.
            if (listPlaylists == null || listPlaylists.size() == 0) {
                return;
            }
            if (MyApplication.getInstance().adManager == null) {
                MyApplication.getInstance().adManager = new AdManager2(this);
            }

            StringBuilder stringBuilder = new StringBuilder();
            Analytics.instance.debug("这里之前总长度为：" + listPlaylists.size());
            boolean isExistFavoritesPlaylist = false;
            //遍历列表
            for (int index = 0; index < listPlaylists.size(); index++) {
                // Entries with an id of 0 or less, or with no name, are skipped.
                if (listPlaylists.get(index).getId() <= 0 || listPlaylists.get(index).getName() == null) continue;
                List<Long> songLists = PlaylistLoader.getSongIds(this, listPlaylists.get(index).getId());
                stringBuilder.setLength(0);
                Analytics.instance.debug(index + "列表里的歌曲数目：" + (songLists == null ? 0 : songLists.size()));
                //有效歌曲的数目
                int musicNum = 0;
                if (songLists == null || songLists.size() == 0) {
                    stringBuilder.append("");
                } else {//  遍历里面的每一条歌曲数据
                    for (int i = 0, size = songLists.size(); i < size; i++) {
                        //判断媒体库里是否还有这首歌
                        Cursor query = null;
                        try {
                            // One query per song id; a returned row means the song still exists.
                            // Example: ids 12 and 40 with only 12 present give count 1 and "12,".
                            query = MyApplication.getInstance().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{
                                            MediaStore.Audio.Media._ID},
                                    MediaStore.Audio.Media._ID + " = ?", new String[]{String.valueOf(songLists.get(i))}, null);
                            if (query != null && query.getCount() > 0) {
                                musicNum++;
                                stringBuilder.append(songLists.get(i) + ",");
                                Analytics.instance.verbose("可见！！！");

                            }
                        } catch (Throwable e) {
                            Analytics.instance.log("Error##" + e.getMessage());
                        } finally {
                            // The cursor is closed in finally, so a failing query does not leave
                            // it open.
                            if (query != null) {
                                query.close();
                            }
                        }
                    }

                }
                Log.d("xxx", "initPlaylistForAndroid10: " + listPlaylists.get(index).toString());
                // Favorites is matched by exact name.
                if (listPlaylists.get(index).getName().equals("Favorites")) {
                    isExistFavoritesPlaylist = true;
                }
                Playlist lastPlaylist = new Playlist();
                lastPlaylist.setId(listPlaylists.get(index).getId());//列表ID要相同
                lastPlaylist.setSongCount(musicNum);
                lastPlaylist.setSongIds(stringBuilder.toString());
                lastPlaylist.setName(listPlaylists.get(index).name);//用原来的就好了
                MyApplication.getInstance().adManager.addPlaylist(lastPlaylist);
            }
            Logger.log("TEST##", " 有Favorites?" + isExistFavoritesPlaylist);
            if (!isExistFavoritesPlaylist) {
                Playlist controllerPlaylist = new Playlist();
                controllerPlaylist.setSongCount(0);
                controllerPlaylist.setSongIds("");
                controllerPlaylist.setName("Favorites");
                MyApplication.getInstance().adManager.addPlaylist(controllerPlaylist);
            }
            Analytics.instance.log("数据库添加完成...这里通知播放列表更新");
            sendBroadcast(new Intent("com.example.music.library.action.UPDATE_LISTVIEW"));
        }
    }

    /**
     * Builds, but does not show, the full-screen preset popup from a fresh load of playlistItems;
     * handleClick shows it centred. Header tap, add button, item click and long click each get
     * their own listener.
     */
    public void showPlaylistPopup() {

        presetPopup = null;

        playlistItems = this.playlistRepository.loadPlaylistItems(this);

        View pover = this.getLayoutInflater().inflate(R.layout.library, null);

        playlistListView = (ListView) pover.findViewById(R.id.library_list);
        addPresetButton  = (ImageView) pover.findViewById(R.id.plus_button);

        // hasPlaylists decides the add button; updatePresetName sets it while not muted.
        if (hasPlaylists) {
            addPresetButton.setVisibility(View.VISIBLE);
            addPresetButton.setEnabled(true);
        } else {
            addPresetButton.setVisibility(View.GONE);
            addPresetButton.setEnabled(false);
        }

        PlaylistAdapter playlistAdapter = new PlaylistAdapter(this, playlistItems);


        pover.findViewById(R.id.header).
                setOnClickListener(new PopupCloseListener(this));
        addPresetButton.setOnClickListener(new PopupDeleteListener(this));

        this.playlistListView.setOnItemClickListener(new PopupItemClickListener(this));

        this.playlistListView.setOnItemLongClickListener(new PopupItemLongClickListener(this));


        presetPopup = new PopupWindow(pover, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        presetPopup.setOutsideTouchable(true);
        // A background drawable is set so outside touches can dismiss the popup.
        presetPopup.setBackgroundDrawable(new BitmapDrawable());
        presetPopup.setFocusable(true);

        try {
            this.playlistListView.setAdapter(playlistAdapter);
        }catch (Throwable throwable){
            Logger.log("", "Error##"+throwable.getMessage());
        }

    }

    /**
     * Service and library broadcasts go to controlReceiver; onDestroy unregisters it.
     */
    public final void registerMusicReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.voilet.musicplaypro.playstatechanged");
        intentFilter.addAction("cn.voilet.musicplaypro.metachanged");
        intentFilter.addAction("cn.voilet.musicplaypro.LIST_WIDGET_RELOAD");
        intentFilter.addAction("cn.voilet.musicplaypro.sleep.timer.change");
        intentFilter.addAction("cn.voilet.musicplaypro.startvideo");
        intentFilter.addAction("fenvaro.musiclibrary.music.utils.LyricUtils_UPDATE_REPLACE_LYRIC");
        intentFilter.addAction("cn.voilet.musicplaypro.delete.all.play.music");
        intentFilter.addAction("cn.voilet.musicplaypro.update.cover");
        intentFilter.addAction("cn.voilet.musicplaypro.reset.cover");
        this.registerReceiver(this.controlReceiver, new IntentFilter(intentFilter));
    }

    /**
     * Builds the visualizer popup: the old visualizer is released, the new view links to the
     * service's audio session only when RECORD_AUDIO is granted, the album button scales in, and
     * the hide timer restarts. The caller shows the popup.
     */
    public final void showVisualizerPopup() {
        visualizerPopup = null;

        View pover = this.getLayoutInflater().inflate(R.layout.visualizer, null);

        if (visualizerView != null) {
            visualizerView.release();
            visualizerView = null;
        }

        visualizerView = (VisualizerView) pover.findViewById(R.id.visualizer_view);


        boolean recordPermission = PackageManager.PERMISSION_GRANTED
                == getPackageManager().checkPermission("android.permission.RECORD_AUDIO", getPackageName());
        // Without the permission, or when linking throws, the view stays hidden and the popup
        // shows only its buttons; session 0 is used when no service instance exists.
        if (recordPermission) {
            try {
                int audioSessionId=MusicService.getInstance() == null ? 0 : MusicService.getInstance().getAudioSessionId();
                visualizerView.link(audioSessionId);
                changeVisualizer(null);
            } catch (Exception e) {
                visualizerView.setVisibility(View.GONE);
            }
        } else {
            visualizerView.setVisibility(View.GONE);
        }

        visualizerView.setOnClickListener(visualizerClickListener);
        //设置触摸监听
        visualizerView.setOnTouchListener(floatOnTouchListener);

        albumArtButton2 = (ImageView) pover.findViewById(R.id.album_art__button);
        albumArtButton2.setOnClickListener(new AlbumArtClickListener(this));
        albumArtButton2.setVisibility(View.VISIBLE);

        equalizerShown = true;
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.scale_in);
        albumArtButton2.startAnimation(animation);

        // The old hide message is removed first, so the 3 s timer counts from now.
        clearMessages();
        scheduleUiHide();

        visualizerPopup = new PopupWindow(pover, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        visualizerPopup.setOutsideTouchable(true);
        visualizerPopup.setBackgroundDrawable(new BitmapDrawable());
        visualizerPopup.setFocusable(true);
        visualizerPopup.setOnDismissListener(new PopupDismissListener(this));
        visualizerPopup.setAnimationStyle(R.style.popupwindow_anim_translate);


    }

    /**
     * Requests a new rewarded video only once the ad object exists; showRemoveAdsDialog creates
     * it.
     */
    public final void loadRewardedAd() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build());
        }
    }

    /**
     * Runs RefreshLyricsTask on the UI thread, so it can be called from any thread.
     */
    public final void refreshLyrics() {
        runOnUiThread(new RefreshLyricsTask(this));
    }

    /**
     * Same page stepping as BACK but with a fade: -3 to -2, -2 to -1, -1 to 0 with the search
     * button shown again. Returns false at 0 and any other depth.
     */
    public boolean removeOverlay() {
        Animation animation;
        switch (currentView) {

        default:
            return false;
        case -3:
            animation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
            if (artistView2 != null) {
                artistView2.setAnimation(animation);
            }
            this.contentContainer.removeView(artistView2);
            this.currentView = -2;
            return true;
        case -2:
            animation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
            if (albumView != null) {
                albumView.setAnimation(animation);
            }
            this.contentContainer.removeView(albumView);
            this.currentView = -1;
            return true;
        case -1:
            animation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
            if (songView != null) {
                songView.setAnimation(animation);
            }
            this.contentContainer.removeView(songView);
            this.currentView = 0;
            if (this.bottomButton.getVisibility() == View.GONE) {
                this.bottomButton.setVisibility(View.VISIBLE);
            }
            return true;
        }
    }

    /**
     * Frees the panel visualizer and opens the dark-background visualizer screen; nothing happens
     * without a bound service.
     */
    public void releaseVisualizer() {
        if (playbackService == null)
            return;

        if (visualizerView != null) {
            visualizerView.release();
            visualizerView = null;
        }

        ActivityLauncher.startDarkBgActivity(this, 0, true);
    }

    //刷新进度，歌词也在此方法里刷新
    public final long getPosition() {//返回重新调度下一刷新时间的ms
        if (playbackService == null) {
            return 500;
        }
        try {
            long position;
            if (lastPosition < 0)
                position = playbackService.position();
            else
                position = lastPosition;
            // No usable position or duration: --:-- and a full bar.
            if (position < 0 || duration <= 0) {
                dateLabel.setText("--:--");
                volumeSeekBar.setProgress(1000);
            } else {
                dateLabel.setText(ServiceBinder.makeTimeString(this, position / 1000));
                // Per mille: 1000 * 90000 / 180000 = 500.
                volumeSeekBar.setProgress((int) (1000 * position / duration));

                if (lyricView != null && oneLyricView != null) {
                    // A song change since the lyrics loaded makes the old lines stale, so they are
                    // dropped here rather than shown.
                    if (currentSongId != ServiceBinder.getCurrentAudioId()) {
                        // 歌曲已切换，清空旧歌词
                        if (lyricLines != null) {
                            lyricLines.clear();
                        }

                        oneLyricView.reset();
                    }
                    /* 匹配完成，设置给LRC控件 */
                    else if (lyricLines != null && lyricLines.size() > 0) {
                        lyricView.setLyricList(lyricLines);
                        oneLyricView.setLyricList(lyricLines);
                        if (genresTabView.getVisibility() == View.VISIBLE) {
                            if (!oneLyricView.getText().toString().isEmpty()) {
                                oneLyricView.setText("");
                            }
                            if (!lyricView.getText().toString().isEmpty()) {
                                lyricView.setText("");
                            }
                            oneLyricView.setIndex(currentTrackIndex());
                            lyricView.setIndex(currentTrackIndex());
                        } else {
                            if (!oneLyricView.getText().toString().isEmpty()) {
                                oneLyricView.setText("");
                            }
                            if (!lyricView.getText().toString().isEmpty()) {
                                lyricView.setText("");
                            }
                            oneLyricView.setIndex(currentTrackIndex());
                            lyricView.setIndex(currentTrackIndex());
                        }
                    } else {
                        // No lines: loop mode asks for another lookup, otherwise both views show
                        // defaultLoadingText.
                        if (isLoopMode) {
                            refreshLyrics();
                        } else {
                            lyricView.setLyricList(null);
                            oneLyricView.setLyricList(null);
                            oneLyricView.reset();
                            lyricView.setText(defaultLoadingText);
                        }
                    }
                }

                if (playbackService.isPlaying()) {
                    dateLabel.setVisibility(View.VISIBLE);
                }
            }
            // Example: position 12345 leaves 1000 - 345 = 655 ms to the next whole second.
            long remaining = 1000 - (position % 1000);
            int width = volumeSeekBar.getWidth();
            if (width == 0) width = 320; // too soon after launch
            long smoothRefreshTime = duration / width;
            if (smoothRefreshTime > remaining)
                return remaining;
            if (smoothRefreshTime < 20)
                return 20;
            return smoothRefreshTime;
        } catch (RemoteException ex) {
        }
        return 500;
    }

    /**
     * On Android 6+ asks for storage with request 123 unless it is held; holding it sets
     * ServiceBinder.storagePermissionGranted. Below Android 6 the flag is left unchanged.
     */
    public final void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        123);
            } else {
                ServiceBinder.storagePermissionGranted = true;
            }
        }
    }

    /**
     * bandIndex says what to do once the permission is held: 1 expands the panel, 2 opens the
     * visualizer screen. A missing grant on Android 6+ goes through request 125 instead.
     */
    public final void requestRecordAudioPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO},
                        125);
            } else {
                if (bandIndex == 1) {
                    slidingPanel.expandPanel();
                } else if (bandIndex == 2) {
                    releaseVisualizer();
                }
            }
        } else {
            if (bandIndex == 1) {
                slidingPanel.expandPanel();
            } else if (bandIndex == 2) {
                releaseVisualizer();
            }
        }
    }

    /**
     * Replacing the adapter resets the list to the top, so the offset is saved first and restored
     * as a negative top offset on row 0.
     */
    public final void scrollToSelection() {
        repeatCount = menuScrollOffset();
        buildMenuItems();
        albumListView.setSelectionFromTop(0, -repeatCount);
    }

    //////////LOADLAYOUT
    @Override
    public void loadLayoutForBands() {
        equalizerViewStub = (ViewStub) findViewById(R.id.vs_stub_equalizer);
        fiveBandStub = (ViewStub) findViewById(R.id.vs_stub_bands);
        Logger.print("这里loadLayoutForFiveOrTen");
        if (equalizerViewStub == null && fiveBandStub == null) {
            Logger.log(MainActivity.class.getSimpleName(), "糟了，这里eqFor5或eqFor10为空了！");
        }
        try {
            // 判断加载10条还是5条EQ布局
            if (AppUtils.isTenBandEq()) {
                fiveBandStub.setOnInflateListener(this);
                fiveBandStub.inflate();
                eqLayoutView = findViewById(R.id.eq_parent_layout_10);
                Logger.log(getClass().getSimpleName(), "#loadLayoutForFiveOrTen#加载10条EQ布局哦");
                EqEngine.getInstance().getController().bindEqView(this, eqLayoutView);
            } else {
                equalizerViewStub.setOnInflateListener(this);
                equalizerViewStub.inflate();
                Logger.log(getClass().getSimpleName(), "#loadLayoutForFiveOrTen#加载5条EQ布局呀");
                eqLayoutView = findViewById(R.id.eq_parent_layout_5);
                EqEngine.getInstance().getController().bindEqView(this, eqLayoutView);
            }
        } catch (Throwable e) {
            Logger.log("MainActivity", "findView#异常##" + e.getMessage());
        }

    }

    //EQ相关结束

    public void applyTheme() {
        // Reapplies the theme with the menu adapter's config; buildMenuItems must have run so
        // menuAdapter exists.
        BackHandler.applyTheme(this, menuAdapter.config);
    }

    //刷新渐变view
    public void resetSweepGradientView() {
        // The marquee shows only when marquee_enable is on in setting_preference and the service
        // is playing; without a service it hides. Nothing changes while the activity is finishing.
        if (MusicService.getInstance() != null) {
            //读取跑马灯开关
            SharedPreferences pf = this.getSharedPreferences("setting_preference", Context.MODE_PRIVATE);
            boolean marqueeEnable = pf.getBoolean("marquee_enable", false);
            Logger.log("测试--", "#MainActivity#resetSweepGradientView#执行了呀");
            if (!isFinishing()) {
                BackHandler.setMarqueeVisible(this, marqueeView, marqueeEnable && MusicService.getInstance().isPlayingNow());
            }
        } else {
            if (!isFinishing()) {
                BackHandler.setMarqueeVisible(this, marqueeView, false);
            }
        }


    }

    //重置频谱
    public void refreshAdUi() {
        // Runs only when the dark visualizer screen asked for a reset. With disable_visualizer on
        // (default true) the view is released and, if RECORD_AUDIO is held, linked to the current
        // session again; the request flag is cleared afterwards either way.
        if (VisualizerDarkBgActivity.shouldResetVisualizer) {
            Logger.log("测试", "这里重置频谱~");
            if (visualizerView == null) {
                visualizerView = (VisualizerView) findViewById(R.id.visualizer_view_four);
            }
            if (preferences.getBoolean("disable_visualizer", true)) {
                if (visualizerView != null) {
                    //先release
                    if (visualizerView != null) {
                        try {
                            visualizerView.release();
                        } catch (Throwable throwable) {
                            Logger.log("", "release异常##" + throwable.getMessage());
                        }
                    }

                    try {
                        if (PermissionHelper.hasAudioPermission(MyApplication.getInstance())) {
                            try {
                                Logger.log("", "##开始link");
                                int audioSessionId=MusicService.getInstance() == null ? 0 : MusicService.getInstance().getAudioSessionId();
                                visualizerView.link(audioSessionId);
                                changeVisualizer(null);
                            } catch (Exception e) {
                                Logger.log("测试", "异常#MainActivity#osc#" + e.getMessage());
                                visualizerView.setVisibility(View.GONE);
                            }
                        } else {
                            visualizerView.setVisibility(View.GONE);
                        }
                    } catch (Throwable throwable) {
                        Logger.log("", "release异常##" + throwable.getMessage());
                    }
                }

            }
            VisualizerDarkBgActivity.shouldResetVisualizer = false;

        }
    }

    public static int previousTab;
    public static boolean isRunning;
    public TextView genresText;
    public int virtualizerLevel;
    public int presetIndex;
    public int screenWidth;
    public int screenHeight;
    /**
     * Set by the first updatePlayPauseState that finds the service; see the check there.
     */
    public boolean serviceChecked;
    public TextView yearLabel;
    public TextView composerLabel;
    public TextView pathLabel;
    public int selectedPosition = 0;
    /**
     * Second set of listeners for setClickListeners: onNextClickListener is the
     * PlayPauseClickListener on playPauseButton, onRepeatClickListener the ShuffleClickListener on
     * shuffleButton, onPlayClickListener the LoopButtonClickListener on imgShuffle.
     */
    public final View.OnClickListener onMenuClickListener = new OneLyricClickListener(this);
    public View.OnClickListener onPlayClickListener = new LoopButtonClickListener(this);
    public View.OnClickListener onNextClickListener = new PlayPauseClickListener(this);
    public View.OnClickListener onPrevClickListener = new PrevClickListener(this);
    public View.OnClickListener onRepeatClickListener = new ShuffleClickListener(this);
    public View.OnClickListener onLibraryClickListener = new PanelClickListener(this);
    public View.OnClickListener onShareClickListener = new ShareClickListener(this);
    public RepeatingImageView.RepeatListener onPrevRepeatListener = new PrevRepeatListener(this);
    public SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new VolumeSeekBarChangeListener(this);
    /**
     * When the panel is up, puts its header back to the default look: hides the small art and
     * bottom bar, shows the heart, then either the round now-playing art (isExpanded) or the close
     * button. Nothing changes while the panel is down.
     */
    public final void refreshMediaState() {
        try {
            if(slidingPanel != null && eqEnabled){
                eqEnabled = true;
                isAdShown = false;
                Logger.log("测试--", "MainActivity#slidingUpPanelLayout#setSlingUpPanelDefault...");
                if (albumArtIcon.getVisibility() == View.VISIBLE) {
                    albumArtIcon.setVisibility(View.GONE);
                }

                if (bottomBarView.getVisibility() == View.VISIBLE) {
                    bottomBarView.setVisibility(View.GONE);
                }

                if (albumArtButton.getVisibility() == View.GONE) {
                    albumArtButton.setVisibility(View.VISIBLE);
                }

                if (isExpanded) {
                    backButton.setVisibility(View.GONE);
                    closeButton.setVisibility(View.GONE);
                    String currentTrackUrl = ServiceBinder.
                            getArtworkUri(ServiceBinder.getCurrentAudioId(), ServiceBinder.getCurrentAlbumId()).toString();

                    ImageLoader.with(this)
                            .load(currentTrackUrl)
                            .centerCrop()
                            .placeholder(R.drawable.default_art)
                            .error(R.drawable.default_art)
                            .into(albumArtBlur);
                    albumArtBlur.setVisibility(View.VISIBLE);
                    albumArtBlur.setPadding(16, 16, 16, 16);
                } else {
                    albumArtBlur.setVisibility(View.GONE);
                    backButton.setImageResource(R.drawable.back_plain);
                    backButton.setPadding(0, 0, 0, 0);
                    backButton.setVisibility(View.GONE);
                    closeButton.setVisibility(View.VISIBLE);
                }
                if (imgDrawerToggle.getVisibility() == View.GONE) {
                    imgDrawerToggle.setVisibility(View.VISIBLE);
                }
                // setAlpha(int) takes 0 to 255, so 255 is fully opaque.
                backButton.setAlpha(255);
                albumArtButton.setAlpha(255);
            }
        } catch (Exception e) {
            Logger.log("测试", "--异常#MainActivity#setPanelLayoutDefault#" + e.getMessage());
        }
    }

    /**
     * Redraws play/pause, marquee, shuffle icon, menu and the equalizer animations from the play
     * state. It returns early when miniEqualizerView is absent, which also skips the play button
     * icon.
     */
    public final void updatePlayPauseState() {
        Logger.log("", "##pause");
        try {
            if(MusicService.getInstance()!=null) {
                boolean isPlaying = MusicService.getInstance().isPlayingNow();
                if(isPlaying){
                    updateMarquee(true);
                }else{
                    updateMarquee(false);
                }

                // serviceChecked makes this check run only on the screen's first look at the service,
                // not on a later play report: that comes as a song starts, before the system
                // reports the music active. If the service says it is playing but the system
                // reports no active music, the effect is reset and the next track is started. The
                // early return then skips every UI refresh below for this call.
                boolean firstLook = !serviceChecked;
                serviceChecked = true;
                if (firstLook && isPlaying) {

                    if (audioManager == null) {
                        audioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);//取得AudioManager
                    }

                    if (!audioManager.isMusicActive()) {//判断是否有音频播放
                        if (MusicService.getInstance() != null) {
                            Logger.log("", "#ERROR#occu exception please gotoNext.");
                            EqEngine.getInstance().getEffect().reset();
                            MusicService.getInstance().skipSong(true);
                            MusicService.getInstance().resumePlayback();
                            return;
                        }
                    }
                }
            }
            if (playbackService != null) {
                // Shuffle 0 is off, 2 smart, anything else on.
                int shufftype = playbackService.getShuffleMode();
                switch (shufftype) {
                    case 0:
                        shuffleButton.setImageResource(R.drawable.shuffle_off_button);
                        break;
                    case 2:
                        shuffleButton.setImageResource(R.drawable.shuffle_smart_button);
                        break;
                    default:
                        shuffleButton.setImageResource(R.drawable.shuffle_on_button);
                        break;
                }
                buildMenuItems();
                albumListView.invalidate();
            }
            if (playbackService != null && playbackService.isPlaying()) {
                if(miniEqualizerView == null){
                    return;
                }
                miniEqualizerView.animateBars();

                // The list equalizer belongs to the page opened last (activeTab); playlists (1)
                // and folders (4) have none here.
                if(activeTab == 0){
                    equalizerView = TrackBrowserRecyclerActivity.equalizerView;
                }else if(activeTab == 3){
                    equalizerView = AlbumBrowserActivity.equalizerView;
                }else if(activeTab == 2){
                    equalizerView = ArtistAlbumBrowserActivity.equalizerView;
                }
                if(equalizerView != null){
                    equalizerView.animateBars();
                }

                playPauseButton.setImageResource(R.drawable.play_button);
                // With the panel down the back button's icon shows the play state; with the panel
                // up and the now-playing list open, that list's equalizer animates instead.
                if(eqEnabled == false){
                    backButton.setImageResource(R.drawable.back_playing);
                    backButton.setPadding(0, 0, 0, 0);
                }else{
                    if(isExpanded){
                        if(NowPlayingRecyclerActivity.equalizerView != null){
                            NowPlayingRecyclerActivity.equalizerView.animateBars();
                        }
                    }
                }

            } else {
                if(miniEqualizerView == null){
                    return;
                }
                playPauseButton.setImageResource(R.drawable.pause_button);
                miniEqualizerView.stopBars();

                if(activeTab == 0){
                    equalizerView = TrackBrowserRecyclerActivity.equalizerView;
                }else if(activeTab == 3){
                    equalizerView = AlbumBrowserActivity.equalizerView;
                }else if(activeTab == 2){
                    equalizerView = ArtistAlbumBrowserActivity.equalizerView;
                }
                if(equalizerView != null){
                    equalizerView.stopBars();
                }

                if(NowPlayingRecyclerActivity.equalizerView != null) {
                    if (eqEnabled == true && isExpanded) {
                            NowPlayingRecyclerActivity.equalizerView.stopBars();
                    }
                }
                if(eqEnabled == false){
                    backButton.setImageResource(R.drawable.back_paused);
                    backButton.setPadding(0, 0, 0, 0);
                }

            }
        } catch (RemoteException rme) {
        }
    }

    /**
     * Repeat icon on imgShuffle: 1 one, 2 all, any other value off, the values cycleRepeatMode
     * writes.
     */
    public final void refreshInfoViews() {
        if (playbackService == null)
            return;
        try {
            int loopmode = playbackService.getRepeatMode();
            switch (loopmode) {
                case 1:
                    imgShuffle.setImageResource(R.drawable.repeat_one_button); break;
                case 2:
                    imgShuffle.setImageResource(R.drawable.repeat_all_button); break;
                default:
                    imgShuffle.setImageResource(R.drawable.repeat_off_button);
            }
        } catch (RemoteException e) {
        }

    }

    /**
     * Shuffle icon and menu from the bound service; updateShuffleButtonImageByService does the
     * same from MusicService.
     */
    public void refreshSeekBars() {
        if (playbackService == null) { return; }
        try {
            int shufftype = playbackService.getShuffleMode();
            switch (shufftype) {
                case 0:
                    shuffleButton.setImageResource(R.drawable.shuffle_off_button);
                    break;
                case 2:
                    shuffleButton.setImageResource(R.drawable.shuffle_smart_button);
                    break;
                default:
                    shuffleButton.setImageResource(R.drawable.shuffle_on_button);
                    break;
            }
            buildMenuItems();
            albumListView.invalidate();
        } catch (RemoteException ex) {
        }
    }

    /**
     * This reads MusicService.getInstance() directly instead of the bound playbackService, so it works
     * before binding completes. It catches every Exception, not only RemoteException.
     */
    public void updateShuffleButtonImageByService(){
       MusicService musicService = MusicService.getInstance();
        if(musicService==null){
            return;
        }
        try{
            int shufftype = musicService.getShuffleMode();
            switch (shufftype) {
                case 0:
                    shuffleButton.setImageResource(R.drawable.shuffle_off_button);
                    break;
                case 2:
                    shuffleButton.setImageResource(R.drawable.shuffle_smart_button);
                    break;
                default:
                    shuffleButton.setImageResource(R.drawable.shuffle_on_button);
                    break;
            }
            buildMenuItems();
            albumListView.invalidate();
        }catch (Exception e){
            Logger.log(MainActivity.class.getSimpleName(),"--setShuffleButtonImageByService异常##"+e.getMessage());
        }

    }

    /**
     * Attaches the listeners after findView, which must have run; buildMenuItems is called here,
     * so menuAdapter exists afterwards.
     */
    public void setClickListeners() {
        if (bottomButton != null)
            bottomButton.setOnClickListener(this);
        if (giftBadgeView != null)
            giftBadgeView.setOnClickListener(this);
        if (genresTabView != null)
            genresTabView.setOnClickListener(this);
        if (allSongsButton != null)
            allSongsButton.setOnClickListener(this);
        if (albumsTab != null)
            albumsTab.setOnClickListener(this);
        if (artistButton != null)
            artistButton.setOnClickListener(this);
        if (albumButton != null)
            albumButton.setOnClickListener(this);
        if (extraLayout != null)
            extraLayout.setOnClickListener(this);
        if (eqLayout != null)
            eqLayout.setOnClickListener(this);
        if (artistLabel != null)
            artistLabel.setOnClickListener(this);
        if (albumArtButton != null)
            albumArtButton.setOnClickListener(this);
        if (dragView != null)
            dragView.setOnClickListener(this);


        if (backButton2 != null)
            backButton2.setOnClickListener(this);


        if (leftRepeatImage != null)
            leftRepeatImage.setRepeatListener(this.onPrevRepeatListener, 260L);
        if (forwardButton != null)
            forwardButton.setRepeatListener(this.nextRepeatListener, 260L);

        if (leftRepeatImage != null)
            leftRepeatImage.setOnClickListener(this.onPrevClickListener);
        if (playPauseButton != null)
            playPauseButton.setOnClickListener(this.onNextClickListener);
        if (forwardButton != null)
            forwardButton.setOnClickListener(this.nextRepeatClickListener);
        if (backButton != null)
            backButton.setOnClickListener(this.onLibraryClickListener);
        if (closeButton != null)
            closeButton.setOnClickListener(this.onLibraryClickListener);

        if (shuffleButton != null)
            shuffleButton.setOnClickListener(this.onRepeatClickListener);

        if (equalizerToggleText != null)
            equalizerToggleText.setOnClickListener(this);
        if (imgDrawerToggle != null)
            imgDrawerToggle.setOnClickListener(this);
        if (imgShuffle != null)
            imgShuffle.setOnClickListener(this.onPlayClickListener);


        if (volumeSeekBar != null)
            volumeSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);

        if (visualizerView != null)
            visualizerView.setOnClickListener(this.visualizerClickListener);
        if (visualizerView != null)
            visualizerView.setOnTouchListener(visualizerTouchListener);

        if (oneLyricView != null)
            oneLyricView.setOnClickListener(onMenuClickListener);
        if (albumArtBlur != null)
            albumArtBlur.setOnClickListener(onLibraryClickListener);
        if (favoriteButton != null)
            favoriteButton.setOnClickListener(this.navigationClickListener);
        if (lyricView != null)
            lyricView.setOnClickListener(lyricClickListener);
        if (imgCover != null)
            imgCover.setOnClickListener(this.navigationClickListener);
        if (imgHeart != null)
            imgHeart.setOnClickListener(onShareClickListener);

        // From here on only the views that findView does not look up are null-checked; any other
        // missing view throws here, and init catches that throw.
        imgSidePanel.setOnClickListener(new SidePanelClickListener(this));
        if (imgAlbumArt != null)
            imgAlbumArt.setOnClickListener(new AlbumArtClickListener(this));
        lyricView.setOnLyrciListener(new LyricLineListener(this));
        coinsIcon.setOnClickListener(new CoinsIconClickListener(this));
        slidingPanel.setPanelSlideListener(new SlidingPanelListener(this));
        countText.setOnClickListener(new CountTextClickListener(this));
        artistText.setOnClickListener(new ArtistTextClickListener(this));
        discText2.setOnClickListener(new DiscTextClickListener(this));
        albumLabel.setOnClickListener(new AlbumLabelClickListener(this));
        dateLabel.setOnClickListener(new DateLabelClickListener(this));
        if (genresText != null)
            genresText.setOnClickListener(new GenresTextClickListener(this));
        eqSwitchButton.setOnClickListener(new EqSwitchClickListener(this));
        panBar.setOnSeekBarChangeListener(new PanBarChangeListener(this));
        bottomBarView.setOnClickListener(new BottomBarClickListener(this));
        buildMenuItems();
        albumListView.setOnItemClickListener(this);
        drawerLayout.setDrawerListener(drawerListener);
    }

    public boolean isAdFree() {
        return AdManager.getInstance().isAdRemoved();
    }

    /**
     * instance is set before anything that reads MainActivity.instance. Steps: bind and start the
     * service, ads and promotion, preferences, views, listeners, then the first title fill and
     * refresh tick; findView and setClickListeners failures are logged so the rest still runs.
     */
    public final void init() {

        instance = this;
        initAds();
        initAdsAndPromotion();
        loadPreferences();
        try {
            findView();
        } catch (Throwable e0) {
            Logger.log("", "Error##" + e0.getMessage());
        }
        try {
            setClickListeners();
        } catch (Throwable e0) {
            Logger.log("", "Error##" + e0.getMessage());
        }

        refreshTitle();

        scheduleUpdate(getPosition());

    }

    /**
     * The dialog shows before its views are looked up; the share row gets the current track's
     * info, and each row's listener receives the dialog.
     */
    public final void showInfoDialog() {
        AlertDialog infoDialog = new AlertDialog.Builder(this).create();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.info_dialog, null);
        infoDialog.setView(dialogView);
        try {
            infoDialog.show();
        } catch (Throwable e) {
            Logger.log("", "异常##" + e.getMessage());
        }

        TextView adRemovalText = dialogView.findViewById(R.id.adRemovalText);
        TextView shareText = dialogView.findViewById(R.id.shareText);
        TextView rateText = dialogView.findViewById(R.id.rateText);
        TrackInfo state = ServiceBinder.getSongInfo(this, ServiceBinder.getCurrentAudioId());

        adRemovalText.setOnClickListener(new AdRemovalClickListener(this, infoDialog));
        shareText.setOnClickListener(new ShareAppClickListener(this, state, infoDialog));
        rateText.setOnClickListener(new RateClickListener(this, infoDialog));
    }

    // Shows the plain icon once the edge player, the marquee and the hot ad (when one can be shown) were all clicked
    public final void updateCoinsIcon() {
        if (coinsIcon == null) {
            return;
        }
        boolean isEdgePlayerClicked = (Boolean) MusicPrefs.get(MyApplication.getInstance(), "isClick_edge_player", false);
        boolean isMarqueeClicked = (Boolean) MusicPrefs.get(MyApplication.getInstance(), "isClick_marquee", false);
        boolean isHotAdClicked = (Boolean) MusicPrefs.get(MyApplication.getInstance(), "isClick_hot_ad", false);
        if (isEdgePlayerClicked && isMarqueeClicked
                && (isHotAdClicked || !NetworkUtils.isNetworkAvailable(this) || PromotionSDK.isAdEmpty())) {
            coinsIcon.setImageResource(R.drawable.coin_new);
        } else {
            coinsIcon.setImageResource(R.drawable.coin_plain);
        }
    }

    /**
     * Mode 0 renderer with a 2 px blue line; its last argument says whether the popup is showing.
     */
    public final void updateVisualizer() {

        VisualizerRenderer config;
        Paint paint = new Paint();
        paint.setStrokeWidth(2f);
        paint.setAntiAlias(true);
        paint.setColor(Color.rgb(0, 138, 252));
        if (visualizerPopup != null && visualizerPopup.isShowing()) {
            config = new VisualizerRenderer(2,paint,true);
        } else{
            config = new VisualizerRenderer(2,paint,false);
        }
        visualizerView.addRenderer(config);
    }

    /**
     * Builds the more menu anchored at imgDrawerToggle: an add-to-playlist submenu with id 1
     * filled by ServiceBinder, then the player_more items. PopupState is reset first.
     */
    public final void showMoreMenu() {
        PopupState.INSTANCE.reset();

        ListAdapter menuHelper = new ListAdapter(this,imgDrawerToggle);
        ServiceBinder.populateMenu(this,menuHelper.getMenu().addSubMenu(0, 1, 0, R.string.add_to_playlist));
        menuHelper.getMenuInflater().inflate(R.menu.player_more, menuHelper.getMenu());

        menuHelper.setOnMenuItemClickListener(new MoreMenuItemClickListener(this, menuHelper));

        try{
            menuHelper.show();
        }catch (Throwable e){
            Logger.log("", "异常##" + e.getMessage());
        }


    }

    public static long setLastPosition(MainActivity activity, long position) {
        activity.lastPosition = position;
        return position;
    }

    public static int setBassLevel(MainActivity activity, int level) {
        activity.bassLevel = level;
        return level;
    }

    public static int setPresetIndex(MainActivity activity, int index) {
        activity.presetIndex = index;
        return index;
    }

    public static int setSelectedPosition(MainActivity activity, int position) {
        activity.selectedPosition = position;
        return position;
    }

    public static int setVirtualizerLevel(MainActivity activity, int level) {
        activity.virtualizerLevel = level;
        return level;
    }

    public static boolean setHasPlaylists(MainActivity activity, boolean hasPlaylists) {
        activity.hasPlaylists = hasPlaylists;
        return hasPlaylists;
    }

    public static boolean setMuted(MainActivity activity, boolean muted) {
        activity.isMuted = muted;
        return muted;
    }

    public static boolean setDrawerOpen(MainActivity activity, boolean open) {
        activity.isDrawerOpen = open;
        return open;
    }

    public static boolean setLoopMode(MainActivity activity, boolean loopMode) {
        activity.isLoopMode = loopMode;
        return loopMode;
    }

    /**
     * Converts the five bar positions back to band levels: min + degrees * range / 100. Example
     * with min -1500 and max 1500: 60 degrees gives 60 * 3000 / 100 - 1500 = 300. Without a
     * service only the name is set.
     */
    @Override
    public EqualizerEntity getCustomEqualizerEntity() {
        EqualizerEntity equalizerModel = new EqualizerEntity();
        equalizerModel.setName(currentAlbumPath);

        try {
            if(playbackService !=null) {
                int range = playbackService.getMaxBandLevel() - playbackService.getMinBandLevel();

                int[] bandLevelRange = new int[5];

                // Map each bar's position (0-100) onto the service's band level range
                bandLevelRange[0] = (int) (bandSeekBar2.getCurrentDegrees() * (float) range / 100.0F) +
                        playbackService.getMinBandLevel();
                bandLevelRange[1] = (int) (bandSeekBar3.getCurrentDegrees() * (float) range / 100.0F) +
                        playbackService.getMinBandLevel();
                bandLevelRange[2] = (int) (bandSeekBar4.getCurrentDegrees() * (float) range / 100.0F) +
                        playbackService.getMinBandLevel();
                bandLevelRange[3] = (int) (bandSeekBar5.getCurrentDegrees() * (float) range / 100.0F) +
                        playbackService.getMinBandLevel();
                bandLevelRange[4] = (int) (bandSeekBar6.getCurrentDegrees() * (float) range / 100.0F) +
                        playbackService.getMinBandLevel();
                equalizerModel.setValues(bandLevelRange);

                Logger.log("getCustomEqualizerEntity","#values0#"+bandLevelRange[0]+" #values1#"+bandLevelRange[1]);
            }
        }catch (RemoteException e){
            e.printStackTrace();
        }
        return equalizerModel;
    }

    /**
     * Message code shared by scheduleUpdate and onStop's removeMessages(1).
     */
    private static final int FADEIN = 1;
    /**
     * Request code of the storage request made in requestAdShow.
     */
    private static final int CODE_WRITE_EXTERNAL_STORAGE = 124;
    private static final String TAG = "测试#MainActivity#MediaPlaybackActivity";
    public long duration2;
    public int currentIndex;
    public boolean isAdShow = false;
    /**
     * Names the current sound: compares the live band levels with each preset after rounding both
     * to hundreds, then shows the first match's name or the custom label. Example: 250 and 310
     * both round to 3 and match.
     */
    @Override
    public void updatePresetName() {
        if (!isMuted) {
            hasPlaylists = true;
        }
        // Without a service, presets or live levels the label is left as it was.
        if (MusicService.getInstance() == null) return;
        if (playlistItems == null || playlistItems.size() == 0)
            return;
        int[] eqPoints = EqEngine.getInstance().getEqualizer().getBandLevels();
        if (eqPoints == null) return;
        boolean isMatch = false;
        int matchIndex = 0;
        if (playlistItems != null && playlistItems.size() > 0) {
            for (int i = 0; i < playlistItems.size(); i++) {
                isMatch = false;
                int[] points = playlistItems.get(i).getBandLevels();
                // A preset with an empty level array never matches, since isMatch is set only on
                // the last index.
                for (int j = 0; j < points.length; j++) {
                    if (Math.round((float) points[j] / 100.0f) != Math.round((float) eqPoints[j] / 100.0f)) {
                        isMatch = false;
                        break;
                    } else {
                        if (j == points.length - 1) {//都一样，匹配到，跳出
                            isMatch = true;
                            break;
                        } else {//相等，继续循环
                            continue;
                        }
                    }
                }
                if (isMatch) {//如果匹配，则退出循环
                    matchIndex = i;
                    break;
                }
            }
        }
        if (isMatch) {
            String presetTag = TitleFormatter.format(this, playlistItems.get(matchIndex).getName());
            equalizerToggleText.setText(presetTag);
            currentTitle = presetTag;
        } else {
            equalizerToggleText.setText(R.string.player_custom);
            currentTitle = getResources().getString(R.string.player_custom);
        }
    }

    /**
     * Sets an RTC alarm that many seconds ahead sending sleeptimer_exit to MusicService, marks the
     * timer active, refreshes the menu and tells the service. Example: 1800 gives an alarm 30
     * minutes ahead and a 1800000 ms service timer.
     */
    public void startSleepTimer(int seconds) {
        Context ctx = this;
        alarmManager = (AlarmManager) ctx.getSystemService(ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.SECOND, seconds);

        Intent intent = new Intent(ctx, MusicService.class);
        intent.setAction("cn.voilet.musicplaypro.musicservicecommand.sleeptimer_exit");
        // Request code 0 and the same flag, so a later call reuses the same PendingIntent and set()
        // replaces the earlier alarm.
        PendingIntent pending = PendingIntent.getService(ctx, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        alarmManager.set(AlarmManager.RTC, calendar.getTimeInMillis(), pending);

        //记录全局倒计时状态
        MusicService.sleepTimerActive = true;

        buildMenuItems();
        albumListView.invalidate();

        ToastUtil.show(Toast.makeText(MyApplication.getInstance(),
                getResources().getString(R.string.exit_timer_set_time),
                Toast.LENGTH_SHORT));
        try {
            if (playbackService != null)
                playbackService.setSleepTimer((long) (seconds * 1000));//播放器倒计时
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onEvent(TitleEvent event) {
        refreshTitle();
    }

    public static ServiceBinder.PlaybackInfo setPlayerStateListener(MainActivity activity, ServiceBinder.PlaybackInfo info) {
        activity.onServiceStateListener = info;
        return info;
    }

    public static long setDuration2(MainActivity activity, long value) {
        activity.duration2 = value;
        return value;
    }

    public static View setAlbumView(MainActivity activity, View view) {
        activity.albumView = view;
        return view;
    }

    public static View setArtistView2(MainActivity activity, View view) {
        activity.artistView2 = view;
        return view;
    }

    public static boolean setEqualizerShown(MainActivity activity, boolean shown) {
        activity.equalizerShown = shown;
        return shown;
    }

    /**
     * 切换随机播放模式。
     */
    public final void toggleShuffle(boolean silent) {
        // Shuffle 0 becomes 1, and repeat-one becomes repeat-all with it; 1 or 2 become 0; any
        // other value only logs. silent suppresses the toast.
        if (playbackService == null)
            return;
        try {
            int shuffleMode = playbackService.getShuffleMode();
            if (shuffleMode == 0) {
                playbackService.setShuffleMode(1);
                if (playbackService.getRepeatMode() == 1) {
                    playbackService.setRepeatMode(2);
                    refreshInfoViews();
                }
                if (!silent) {
                    showToast(R.string.shuffle_on);
                }
            } else if (shuffleMode == 1
                    || shuffleMode == 2) {
                playbackService.setShuffleMode(0);
                if (!silent) {
                    showToast(R.string.shuffle_off_notif);
                }
            } else {
                Logger.log(TAG, "Invalid shuffle mode: " + shuffleMode);
            }
            refreshSeekBars();
            sendBroadcast(new Intent("musicplayer5.widgetandslide.action.UPDATE_MUSIC"));
        } catch (RemoteException ignored) {
        }
    }

    /**
     * Only the play button icon changes: mini pause while playing, mini play when stopped.
     */
    @Subscribe
    public void onEvent(PlayStateEvent event) {
        MusicService musicService = MusicService.getInstance();
        if (musicService != null) {
            if (playPauseButton != null) {
                if (!musicService.isPlayingNow()) {
                    playPauseButton.setImageResource(R.drawable.button_mini_play);
                } else {
                    playPauseButton.setImageResource(R.drawable.button_mini_pause);
                }
            }
        }
    }

    public static MyEQSeekBar setBandSeekBar2(MainActivity activity, MyEQSeekBar bar) {
        activity.bandSeekBar2 = bar;
        return bar;
    }

    public static void dispatchNavigationClick(MainActivity ins, View v) {
        ins.handleClick(v);
    }

    public static boolean setVibrationEnabled(MainActivity activity, boolean enabled) {
        activity.vibrationEnabled = enabled;
        return enabled;
    }

    public static boolean setFloatingMode(MainActivity activity, boolean enabled) {
        activity.isFloatingMode = enabled;
        return enabled;
    }

    /**
     * startupCount 0 only adds a log line before the same refreshMarquee call.
     */
    public final void updateMarquee(boolean refresh) {
        if (MyApplication.getInstance().startupCount == 0) {
            Logger.log(MainActivity.class.getSimpleName(), "##mCount==0");
            BackHandler.refreshMarquee(this, marqueeView, refresh);
        } else {
            BackHandler.refreshMarquee(this, marqueeView, refresh);
        }
    }

    public static int setPendingIndex(MainActivity activity, int index) {
        activity.pendingIndex = index;
        return index;
    }

    public static boolean setExpanded(MainActivity activity, boolean expanded) {
        activity.isExpanded = expanded;
        return expanded;
    }

    public static void scheduleUpdate(MainActivity activity, long delay) {
        activity.scheduleUpdate(delay);
    }

    public static long setLastPlayTime(MainActivity activity, long time) {
        activity.lastPlayTime = time;
        return time;
    }

    public static List setFolderItems(MainActivity activity, List items) {
        activity.lyricLines = items;
        return items;
    }

    public static void seekFromDrag(MainActivity ins, int progress, long duration) {
        ins.seekFromDrag(progress, duration);
    }

    /**
     * 关闭随机播放模式
     */
    public void disableShuffle(boolean silent) {
        // Turns shuffle off without the toast or repeat change of toggleShuffle.
        if (playbackService == null)
            return;
        try {
            playbackService.setShuffleMode(0);
            refreshSeekBars();
            sendBroadcast(new Intent("musicplayer5.widgetandslide.action.UPDATE_MUSIC"));
        } catch (RemoteException ignored) {
        }
    }

    public static PlaybackService setPlaybackService(MainActivity activity, PlaybackService service) {
        activity.playbackService = service;
        return service;
    }

    /**
     * Moves the five bars to the given levels and applies them to the service: degrees = (level -
     * min) * 100 / range in ints. Example: min -1500, range 3000, level 300 gives 1800 * 100 /
     * 3000 = 60. Any failure, including a null service, is logged.
     */
    @Override
    public void pushEqToService(int[] req) {
        MyEQSeekBar[] bars = {bandSeekBar2, bandSeekBar3, bandSeekBar4,
                bandSeekBar5, bandSeekBar6};
        try {
            int min = playbackService.getMinBandLevel();
            int range = playbackService.getMaxBandLevel() - min;
            bars[0].setCurrentDegrees(((req[0] - min) * 100 / range));
            bars[1].setCurrentDegrees(((req[1] - min) * 100 / range));
            bars[2].setCurrentDegrees(((req[2] - min) * 100 / range));
            bars[3].setCurrentDegrees(((req[3] - min) * 100 / range));
            bars[4].setCurrentDegrees(((req[4] - min) * 100 / range));

            playbackService.setBandLevel(0, req[0]);
            playbackService.setBandLevel(1, req[1]);
            playbackService.setBandLevel(2, req[2]);
            playbackService.setBandLevel(3, req[3]);
            playbackService.setBandLevel(4, req[4]);
        } catch (Throwable e) {
            Logger.log("Activity", "updateYourEQDataActivityToService#异常##" + e.getMessage());
        }
    }

    public static boolean setAdShown(MainActivity activity, boolean shown) {
        activity.isAdShown = shown;
        return shown;
    }

    @Subscribe
    public void onEvent(RefreshEvent event) {
        refreshSeekBars();
        refreshInfoViews();
    }

    public static short setEqualizerPreset(MainActivity activity, short preset) {
        activity.equalizerPreset = preset;
        return preset;
    }

    public static void setRoomIndicator(MainActivity ins, Short preset) {
        ins.setPlayRoom(preset);
    }

    /**
     * Sets the coin icon when all three features were clicked, then rebuilds the menu for the new
     * flags.
     */
    @Subscribe
    public void onEvent(FloatingPanelEvent event) {
        Logger.log("测试--", MainActivity.class.getSimpleName() + "#UpdateHomeDotEvent1#");
        if (coinsIcon != null) {
            Logger.log("测试--", MainActivity.class.getSimpleName() + "#UpdateHomeDotEvent2#");
            boolean mIsClick_edge_player = (boolean) MusicPrefs.get(MyApplication.getInstance(), "isClick_edge_player", false);
            boolean mIsClick_marquee = (boolean) MusicPrefs.get(MyApplication.getInstance(), "isClick_marquee", false);
            boolean mIsClick_ad = (boolean) MusicPrefs.get(MyApplication.getInstance(), "isClick_hot_ad", false);
            if (mIsClick_edge_player && mIsClick_marquee && mIsClick_ad) {
                coinsIcon.setImageResource(R.drawable.icon_coin);
            }
        }
        buildMenuItems();
    }

    public static void showEditDialog(MainActivity activity, long songId, String title, String artist, String album, String path, int position, int count) {
        activity.showEditDialog(songId, title, artist, album, path, position, count);
    }

    public static void saveEdit(MainActivity activity, EditCallback edit, long songId, String title, String artist, String album, String path) {
        activity.saveEdit(edit, songId, title, artist, album, path);
    }

    public static VisualizerView setVisualizerView(MainActivity activity, VisualizerView view) {
        activity.visualizerView = view;
        return view;
    }

    public static RewardAdManager setRewardHelper(MainActivity activity, RewardAdManager helper) {
        activity.rewardHelper = helper;
        return helper;
    }

    public static void loadLyrics(MainActivity ins, long songId, String title, String artist, boolean active) {
        ins.loadLyric(songId, title, artist, active);
    }

    // 按键在键位表中的位置决定跳转方向
    public final boolean handleKeyPrimary(int keyCode) {
        if (playbackService == null) {
            return false;
        }
        int i, j;
        int seekDelta;
        // Searches all three rows. Within row 0 a higher column seeks forward and within row 2
        // backward; within row 1 a new column does not seek. Between rows, moving to a lower row
        // seeks forward in columns 0 to 4 and back in 5 to 9, and a higher row the reverse. Each
        // match seeks 5 from the position. Example: column 3 then column 5, both in row 0, gives
        // +5.
        for (i = 0; i < 10; i++) {
            for (j = 0; j < 3; j++) {
                if (presetBandValues[j][i] == keyCode) {
                    if (i == lastIndex && j == bassLevel) {
                        seekDelta = 0;
                    } else if (j == 0 && bassLevel == 0 && i > lastIndex) {
                        seekDelta = 1;
                    } else if (j == 0 && bassLevel == 0 && i < lastIndex) {
                        seekDelta = -1;
                    } else if (j == 2 && bassLevel == 2 && i > lastIndex) {
                        seekDelta = -1;
                    } else if (j == 2 && bassLevel == 2 && i < lastIndex) {
                        seekDelta = 1;
                    } else if (j < bassLevel && i <= 4) {
                        seekDelta = 1;
                    } else if (j > bassLevel && i <= 4) {
                        seekDelta = -1;
                    } else if (j < bassLevel && i >= 5) {
                        seekDelta = -1;
                    } else if (j > bassLevel && i >= 5) {
                        seekDelta = 1;
                    } else {
                        seekDelta = 0;
                    }
                    lastIndex = i;
                    bassLevel = j;
                    try {
                        playbackService.seek(playbackService.position() + seekDelta * 5);
                    } catch (RemoteException ex) {
                    }
                    getPosition();
                    return true;
                }
            }
        }
        // A miss clears the remembered key so the next match starts fresh.
        lastIndex = -1;
        bassLevel = -1;
        return false;
    }

    public static EqualizerView setEqualizerView(MainActivity activity, EqualizerView view) {
        activity.equalizerView = view;
        return view;
    }

    public static void scanPosition(MainActivity ins, int code, long now) {
        ins.scanPosition(code, now);
    }

    /**
     * Routes bar moves by flag: 101 bass boost, 102 virtualizer, 103 volume, 0 to 4 band levels.
     * Bass, virtualizer and bands need eqEnabled and a ready effect; the volume bar needs only a
     * ready effect.
     */
    @Override
    public void onProgressChanged(int flag, float progress) {
        switch (flag) {
            case 101: {
                try {
                    if (!eqEnabled || playbackService == null || !playbackService.isEffectReady()) {
                        return;
                    }
                    int value = (int) progress;
                    // Example: progress 37 gives strength 370.
                    playbackService.setBassBoostStrength(value * 10);
                    vibrateOnChange(pendingIndex, value);

                } catch (final RemoteException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case 102: {
                try {
                    if (!eqEnabled || playbackService == null || !playbackService.isEffectReady()) {
                        return;
                    }
                    int value = (int) progress;
                    playbackService.setVirtualizerStrength(value * 10);
                    vibrateOnChange(oldOrder, value);

                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            break;

            case 103: {
                try {
                    if (playbackService == null || !playbackService.isEffectReady()) {
                        return;
                    }
                    // isFirstRun marks the bar at 0; it clears once playback runs and progress is
                    // above 0.
                    if (progress == 0) {
                        isFirstRun = true;
                    }
                    if (playbackService != null && playbackService.isPlaying()) {
                        if (MainActivity.this.isFirstRun) {
                            if (progress > 0) {
                                MainActivity.this.isFirstRun = false;
                            }
                        }
                    }

                    if (isFloatingMode) {
                        if (audioManager != null) {
                            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                            // Example: max 15 at progress 40 gives 15 * 40 / 100 = 6.
                            int prg = (int) (max * progress / 100);
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, prg, 0);
                        }
                    }
                    vibrateOnChange(bandCount, (int) progress);

                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    Logger.log("测试", "异常##" + MainActivity.class.getSimpleName() + "#setOnSeekBarChangeListener#" + e.getMessage());
                }
            }
            break;

            default: {
                try {
                    // Flags outside 0 to 4 end here.
                    if (flag < 0 || flag >= 5) {
                        return;
                    }
                    if (!eqEnabled || playbackService == null || !playbackService.isEffectReady()) {
                        return;
                    }
                    // Progress 100 returns before the band is set.
                    if (progress == 100) {
                        return;
                    }
                    int max = this.playbackService.getMaxBandLevel() - this.playbackService.getMinBandLevel();
                    // Example: min -1500, max 1500, progress 50 gives 1500, stored as 1500 +
                    // (-1500) = 0.
                    int value = (int) (max * progress / 100.0f);
                    playbackService.setBandLevel(flag, value + this.playbackService.getMinBandLevel());
                    vibrateOnChange(bandLevels[flag], (int) progress);
                    // The preset label is then renamed for the new curve.
                    updatePresetName();
                } catch (final RemoteException e) {
                    e.printStackTrace();
                }

            }

            break;
        }
    }

    /**
     * Reuses one application-context toast and shows it only while the activity is valid.
     */
    public final void showToast(int resId) {
        if (toast == null) {
            toast = Toast
                    .makeText(MyApplication.getInstance(), "", Toast.LENGTH_SHORT);
        }

        toast.setText(resId);
        boolean toastAllow = AppUtils.isActivityValid(this);
        if (toastAllow) {
            ToastUtil.show(toast);

        }
    }

    @Subscribe
    public void onEvent(RestartEvent event) {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Row 0 as a ten-step ruler: column i seeks to i * 10 percent of the track. Example: column 3
     * in a 200000 ms track gives 60000.
     */
    public final boolean handleKeyAlternate(int keyCode) {
        if (playbackService == null) {
            return false;
        }
        int i, j;
        for (i = 0; i < 10; i++) {
            if (presetBandValues[0][i] == keyCode) {
                j = (100 * i / 10);
                try {
                    playbackService.seek(playbackService.duration() * j / 100L);
                } catch (RemoteException ex) {
                }
                getPosition();
                return true;
            }
        }
        return false;
    }

    /**
     * Turns the sound effect on or off: tells EqEngine, enables or disables the pan, bass,
     * virtualizer, volume and preset controls, and marks the service's room preset or room 0.
     * Turning it on also broadcasts the close.eq.service action.
     */
    @Subscribe
    public void onEvent(EffectToggleEvent event) {
        try {
            if (playbackService == null) {
                return;
            }
            if (vibrationEnabled) {
                // Pattern of no delay then 20 ms on; -1 means no repeat.
                vibrator.vibrate(new long[]{0, 20}, -1);//震动设置
            }
            boolean tag = event.isEnabled();
            EqEngine.getInstance().getEffectSwitch().setEnabled(tag);
            if (tag) {
                Logger.log("测试--", getClass().getSimpleName() + "#onEvent##是否开启声音效果2：" + tag);

                //发送通知关闭eq服务
                sendBroadcast(new Intent("com.kuxun.equalizer.or.musicplayer.close.eq.service"));

                panBar.setEnabled(true);
                bassSeekBar.setEnable(true);
                bandSeekBar7.setEnable(true);
                bandSeekBar8.setEnable(true);
                equalizerToggleText.setEnabled(true);
                setPlayRoom(Short.valueOf((short) playbackService.getRoomPreset()));
                eqSwitchButton.setImageResource(R.drawable.player_play_on_eq);
            } else {
                panBar.setEnabled(false);
                bassSeekBar.setEnable(false);
                bandSeekBar7.setEnable(false);
                bandSeekBar8.setEnable(false);
                equalizerToggleText.setEnabled(false);
                setPlayRoom(Short.valueOf((short) 0));
                eqSwitchButton.setImageResource(R.drawable.player_play_off_eq);

            }
        } catch (Throwable e) {
            Logger.log("MainActivity", "异常#UpdateEQButton#" + e.getMessage());
        }
    }

    /**
     * Every ad-gated click passes here. On Android 6+ without storage, the view is saved in
     * adAnchor and request 124 is made; onRequestPermissionsResult continues the click on a grant.
     * Otherwise adRequested is set and the ad flow runs.
     */
    public final void requestAdShow(View ob) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            adAnchor = ob;
            int checkPermission = checkSelfPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, CODE_WRITE_EXTERNAL_STORAGE);
                return;
            }
            ServiceBinder.adRequested = true;
            onclickshowAd(ob);
        } else {
            ServiceBinder.adRequested = true;
            onclickshowAd(ob);
        }
    }

    /**
     * Fast-forward while a key or button is held. Progress 0 starts a scan at the current
     * position; later calls add an offset that grows with the hold time (the duration argument):
     * 10 times for the first 5 s, then 40 times on top of 50 s. Examples: 3 s gives 30 s ahead; 8
     * s gives 3000 * 40 + 50000 = 170 s ahead.
     */
    public final void seekFromDrag(int progress, long duration) {
        if (playbackService == null) {
            return;
        }
        try {
            if (progress == 0) {
                accumulatedTimeMs = playbackService.position();
                lastPlayTime = 0L;
                initialized = false;
            } else {
                initialized = true;
                long delta;
                if (duration < 5000L) {
                    delta = duration * 10L;
                } else {
                    delta = (duration - 5000L) * 40L + 50000L;
                }
                long target = accumulatedTimeMs + delta;
                long total = this.playbackService.duration();
                // Passing the end moves to the next track and carries the overshoot into it.
                if (target >= total) {
                    this.playbackService.next();
                    accumulatedTimeMs -= total;
                    target -= total;
                }
                // Seeks are limited to one per 250 ms of offset growth; a final call (progress
                // below 0) always seeks.
                if (((delta - lastPlayTime) > 250L) || progress < 0) {
                    this.playbackService.seek(target);
                    lastPlayTime = delta;
                }
                // During the scan lastPosition shows the target; the final call hands display back
                // to the real position.
                if (progress >= 0) {
                    lastPosition = target;
                } else {
                    lastPosition = -1L;
                }
                getPosition();
            }
        } catch (RemoteException ex) {
        }
    }

    /**
     * Finds the five band bars in the inflated band layout and gives them flags 0 to 4 in order,
     * the band numbers onProgressChanged uses. A null layout leaves them unset.
     */
    @Override
    public void initBandSeekBars(Context context, View tabView) {
        if (tabView == null) {
            return;
        }

        bandSeekBar2 = (MyEQSeekBar) tabView
                .findViewById(R.id.band2);
        bandSeekBar3 = (MyEQSeekBar) tabView
                .findViewById(R.id.band3);
        bandSeekBar4 = (MyEQSeekBar) tabView
                .findViewById(R.id.band4);
        bandSeekBar5 = (MyEQSeekBar) tabView
                .findViewById(R.id.band5);
        bandSeekBar6 = (MyEQSeekBar) tabView
                .findViewById(R.id.band6);

        bandSeekBar2.setOnProgressListener(this);
        bandSeekBar3.setOnProgressListener(this);
        bandSeekBar4.setOnProgressListener(this);
        bandSeekBar5.setOnProgressListener(this);
        bandSeekBar6.setOnProgressListener(this);

        bandSeekBar2.setFlag(0);
        bandSeekBar3.setFlag(1);
        bandSeekBar4.setFlag(2);
        bandSeekBar5.setFlag(3);
        bandSeekBar6.setFlag(4);
    }

    /**
     * Keeps one refresh pending: the old message 1 is removed before the new one is sent. Nothing
     * is queued while stopped (eqInitialized).
     */
    public final void scheduleUpdate(long delay) {
        if (!eqInitialized) {
            Message msg = uiHandler.obtainMessage(FADEIN);
            uiHandler.removeMessages(FADEIN);
            uiHandler.sendMessageDelayed(msg, delay);
        }
    }

    /**
     * Reads each band back from the service and sets its bar in percent; range is a float, so
     * fractions survive: a level 300 above min with range 3000 gives 10.0.
     */
    @Override
    public void refreshEqBars(int[] sv) {
        try {
            if (playbackService == null) return;
            int min = playbackService.getMinBandLevel();
            int max = playbackService.getMaxBandLevel();
            float range = max - min;

            bandSeekBar2.setCurrentDegrees(((playbackService
                    .getBandLevel(0) - min) * 100 / range));// 设置当前频带级别
            bandSeekBar3.setCurrentDegrees(((playbackService
                    .getBandLevel(1) - min) * 100 / range));
            bandSeekBar4.setCurrentDegrees(((playbackService
                    .getBandLevel(2) - min) * 100 / range));
            bandSeekBar5.setCurrentDegrees(((playbackService
                    .getBandLevel(3) - min) * 100 / range));
            bandSeekBar6.setCurrentDegrees(((playbackService
                    .getBandLevel(4) - min) * 100 / range));
        } catch (Throwable e) {
            Logger.log("MainActivity", "#updateYourEQData#");
        }
    }

    /**
     * Creates the repository on the first call and returns the same one after that.
     */
    @Override
    public PlaylistRepository createPlaylistRepository(Context context) {
        if (playlistRepository == null) {
            playlistRepository = new PlaylistRepositoryImpl(context);
        }
        return playlistRepository;
    }

    @Override
    public void setBandsEnabled(boolean enabled) {
        if (enabled == true) {
            bandSeekBar2.setEnable(true);
            bandSeekBar3.setEnable(true);
            bandSeekBar4.setEnable(true);
            bandSeekBar5.setEnable(true);
            bandSeekBar6.setEnable(true);
        } else {
            bandSeekBar2.setEnable(false);
            bandSeekBar3.setEnable(false);
            bandSeekBar4.setEnable(false);
            bandSeekBar5.setEnable(false);
            bandSeekBar6.setEnable(false);
        }
    }

    /**
     * Buzzes 20 ms when vibration is on and the new value differs from the one given as previous.
     */
    @Override
    public void vibrateOnChange(int index, int value) {
        try {
            if (vibrationEnabled && index != value) {
                vibrator.vibrate(new long[]{0, 20}, -1);//震动设置
            }
        } catch (OutOfMemoryError e) {
            Logger.log("MainActivity", "setVibration#内存溢出#异常##" + e.getMessage());
        }
    }

    /**
     * Same path as appDirectory.
     */
    public static final String APP_F = Environment.getExternalStorageDirectory().getPath() + "/MultiMusic";
    public ImageView folderTipImage;
    /**
     * Lines of the current song's lyric, replaced by LyricLoader and cleared on song change; null
     * or empty means none.
     */
    public List<LyricLine> lyricLines;
    public TextView roomButton;
    public TextView roomText5;
    public short currentRoom;
    public TextView roomText4;
    public TextView roomText3;
    /**
     * Built once by initRoomPopup and reused.
     */
    public PopupWindow roomPopup;
    public int bandLevel;
    public TextView roomText2;
    public TextView roomText1;
    public TextView roomText6;
    public int seekProgress;
    public int statusBarHeight;
    public TextView titleText;
    public TextView albumText;
    /**
     * The first library page opened shows a tip toast and saves isShowtip false; this field drives
     * that in handleClick.
     */
    public boolean showTip = true;
    public boolean lyricPageShown = false;
    public boolean lyricLoaded = false;
    public boolean roomPopupRequested = false;
    public boolean visualizerShown = false;
    public boolean tipShown = false;
    /**
     * Opens the tag editor; the dialog gets id 0 while its listener keeps the real id for the
     * save.
     */
    public final void showEditDialog(long id, String album, String artist, String title, String path, int index, int mode) {
        EditDialog dialog = new EditDialog(this, 0L, album, artist, title, index, path, mode);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            dialog.show();
        } catch (Throwable error) {
            Logger.log("", "\u5f02\u5e38##" + error.getMessage());
        }
        dialog.setListener(new EditDialogListener(this, dialog, album, artist, title, id));
    }

    /**
     * Checks the three text fields (none blank, each shorter than 60 characters) before LyricSaver
     * writes them; each failure shows its own toast and stops.
     */
    public final void saveEdit(EditCallback callback, long id, String albumName, String alubmPath, String artistPath, String newTitle) {
        Analytics.instance.flush();
        if (albumName.trim().isEmpty()) {
            ToastUtil.show(Toast.makeText(MyApplication.getInstance(), R.string.title_empty, Toast.LENGTH_SHORT));
            return;
        } else if (alubmPath.trim().isEmpty()) {
            ToastUtil.show(Toast.makeText(MyApplication.getInstance(), R.string.artist_empty, Toast.LENGTH_SHORT));
            return;
        } else if (artistPath.trim().isEmpty()) {
            ToastUtil.show(Toast.makeText(MyApplication.getInstance(), R.string.album_empty, Toast.LENGTH_SHORT));
            return;
        } else if (artistPath.length() >= 60) {
            ToastUtil.show(Toast.makeText(MyApplication.getInstance(), R.string.tag_too_long, Toast.LENGTH_SHORT));
            return;
        } else if (alubmPath.length() >= 60) {
            ToastUtil.show(Toast.makeText(MyApplication.getInstance(), R.string.tag_too_long, Toast.LENGTH_SHORT));
            return;
        } else if (albumName.length() >= 60) {
            ToastUtil.show(Toast.makeText(MyApplication.getInstance(), R.string.tag_too_long, Toast.LENGTH_SHORT));
            return;
        }
        Analytics.instance.flush();
        LyricSaver saver = new LyricSaver(this);
        saver.save(id, albumName, alubmPath, artistPath, newTitle,
                new SaveCallback(this, albumName, artistPath, id, alubmPath, callback));
    }

    /**
     * Runs clicks that passed the ad check. Library buttons add a child activity's decor view to
     * contentContainer and set currentView -1 and activeTab; the preset and room buttons show
     * popups; the visualizer buttons open the visualizer screen or popup.
     */
    public final void handleClick(View view) {
        if (view == extraLayout) {
            Analytics.instance.logEvent("\u8df3\u8f6c\u5230FolderBrowserActivity");
            try {
                // The first library visit shows a tip toast and saves isShowtip false.
                if (showTip) {
                    showTip = false;
                    ToastUtil.show(Toast.makeText(MyApplication.getInstance(), getResources().getString(R.string.library_tip), Toast.LENGTH_LONG));
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("isShowtip", false);
                    editor.commit();
                }
                songView = getActivityManager().startActivity("FolderBrowserActivity",
                        new Intent(this, FolderBrowserActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
                contentContainer.addView(songView);
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
                songView.setAnimation(animation);
                // currentView -1 marks that no tab in the tab strip is selected after switching.
                currentView = -1;
                activeTab = 4;
                folderTipImage.setVisibility(View.GONE);
            } catch (Throwable error) {
                Logger.log("", "Error##" + error.getMessage());
            }
            Analytics.instance.logEvent("\u8df3\u8f6c\u5230FolderBrowserActivity");
        } else if (view == eqLayout) {
            openGenreTab();
        } else if (view == albumButton) {
            Analytics.instance.logEvent("\u8df3\u8f6c\u5230AlbumView");
            if (showTip) {
                showTip = false;
                ToastUtil.show(Toast.makeText(MyApplication.getInstance(), getResources().getString(R.string.library_tip), Toast.LENGTH_LONG));
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("isShowtip", false);
                editor.commit();
            }
            songView = getActivityManager().startActivity("AlbumBrowserActivity",
                    new Intent(this, AlbumBrowserActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
            contentContainer.addView(songView);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
            songView.setAnimation(animation);
            currentView = -1;
            activeTab = 3;
            equalizerView = AlbumBrowserActivity.equalizerView;
        } else if (view == albumsTab) {
            Analytics.instance.logEvent("\u70b9\u51fb\u64ad\u653e\u5217\u8868");
            if (showTip) {
                showTip = false;
                ToastUtil.show(Toast.makeText(MyApplication.getInstance(), getResources().getString(R.string.library_tip), Toast.LENGTH_LONG));
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("isShowtip", false);
                editor.commit();
            }
            songView = getActivityManager().startActivity(" PlaylistBrowserRecyclerActivity",
                    new Intent(this, PlaylistBrowserActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
            contentContainer.addView(songView);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
            songView.setAnimation(animation);
            currentView = -1;
            activeTab = 1;
        } else if (view == artistButton) {
            Logger.log("\u6d4b\u8bd5", "\u8df3\u8f6c\u5230ArtistView");
            if (showTip) {
                showTip = false;
                ToastUtil.show(Toast.makeText(MyApplication.getInstance(), getResources().getString(R.string.library_tip), Toast.LENGTH_LONG));
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("isShowtip", false);
                editor.commit();
            }
            songView = getActivityManager().startActivity("ArtistAlbumBrowserActivity",
                    new Intent(this, ArtistAlbumBrowserActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
            contentContainer.addView(songView);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
            songView.setAnimation(animation);
            currentView = -1;
            activeTab = 2;
            equalizerView = ArtistAlbumBrowserActivity.equalizerView;
        } else if (view == allSongsButton) {
            Logger.log("\u6d4b\u8bd5", "\u8df3\u8f6c\u5230AllSong_view");
            if (showTip) {
                showTip = false;
                ToastUtil.show(Toast.makeText(MyApplication.getInstance(), getResources().getString(R.string.library_tip), Toast.LENGTH_LONG));
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("isShowtip", false);
                editor.commit();
            }
            songView = getActivityManager().startActivity("TrackBrowserRecyclerActivity",
                    new Intent(this, TrackBrowserRecyclerActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
            contentContainer.addView(songView);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
            songView.setAnimation(animation);
            currentView = -1;
            activeTab = 0;
            equalizerView = TrackBrowserRecyclerActivity.equalizerView;
        } else if (view == equalizerToggleText) {
            showPlaylistPopup();
            try {
                presetPopup.showAtLocation(genresTabView, Gravity.CENTER, 0, 0);
            } catch (Throwable error) {
                Logger.log("", "\u5f02\u5e38##" + error.getMessage());
            }
        } else if (view == roomButton) {
            // initRoomPopup builds it on the first call; the room button then toggles it.
            initRoomPopup();
            roomPopup.setAnimationStyle(R.style.room_popup_animation);
            if (roomPopup.isShowing()) {
                if (AppUtils.isActivityAlive(this)) {
                    roomPopup.dismiss();
                }
            } else {
                try {
                    roomPopup.showAtLocation(genresTabView, Gravity.TOP | Gravity.START, 0, 0);
                } catch (Throwable error) {
                    Logger.log("", "\u5f02\u5e38##" + error.getMessage());
                }
            }
            roomPopupRequested = false;
        } else if (view == closeVisualizerButton) {
            VisualizerView visualizer = visualizerView;
            if (visualizer != null) {
                visualizer.release();
                visualizerView = null;
            }
            ActivityLauncher.startDarkBgActivity(this, 0, true);
        } else if (view == favoriteButton) {
            // Full-screen black window behind the visualizer popup
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                WindowUtils.prepareFullScreen(this);
                Window window = getWindow();
                // Clears the translucent status and navigation flags; adding
                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the black bar colors apply.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                // The layout flags let the popup draw under the system bars.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.BLACK);
                window.setNavigationBarColor(Color.BLACK);
            }
            showVisualizerPopup();
            try {
                visualizerPopup.showAtLocation(genresTabView, Gravity.CENTER, 0, 0);
            } catch (Throwable error) {
                Logger.log("", "\u5f02\u5e38##" + error.getMessage());
            }
            // The popup's visualizer gets its renderer after showing; a null view keeps the
            // current mode.
            changeVisualizer(null);
        }
    }

    /**
     * Formats a millisecond amount as HH:mm:ss in GMT, so it reads as a duration: 3723000 gives
     * 01:02:03. Hours wrap past 24.
     */
    public final String formatTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return format.format(time);
    }

    /**
     * Dark dialog showing the target path; ConfirmListener receives whether files are deleted, the
     * playlist id and the ids.
     */
    public void showDeleteConfirm(String targetPath, long[] ids, boolean deleteFiles, long playlistId, DeleteCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        builder.setTitle(getString(R.string.delete_item));
        builder.setMessage(targetPath);
        builder.setNegativeButton(getString(R.string.cancel), new CancelListener(this, callback));
        builder.setPositiveButton(getString(R.string.delete_confirm), new ConfirmListener(this, deleteFiles, playlistId, callback, ids));
        try {
            builder.create().show();
        } catch (Throwable error) {
            Logger.log("", "\u5f02\u5e38##" + error.getMessage());
        }
    }

    /**
     * Rewind counterpart of seekFromDrag with the same speed curve; passing the start goes to the
     * previous track and continues from its end. Example: pressed at 20 s and held 3 s gives 30 s
     * back, below 0, so with a 200 s previous track the target is 190 s.
     */
    public final void scanPosition(int position, long delta) {
        PlaybackService service = this.playbackService;
        if (service == null) {
            return;
        }
        try {
            if (position == 0) {
                accumulatedTimeMs = service.position();
                lastPlayTime = 0L;
                initialized = false;
            } else {
                initialized = true;
                // Scanning speeds up after the first five seconds of holding
                long offset;
                if (delta < 5000L) {
                    offset = delta * 10L;
                } else {
                    offset = (delta - 5000L) * 40L + 50000L;
                }
                long targetPosition = accumulatedTimeMs - offset;
                if (targetPosition < 0L) {
                    // Went past the start: continue from the end of the previous track
                    this.playbackService.prev();
                    // duration is read after prev(), so it is the previous track's length.
                    long duration = this.playbackService.duration();
                    accumulatedTimeMs += duration;
                    targetPosition += duration;
                }
                if (offset - lastPlayTime > 250L || position < 0) {
                    this.playbackService.seek(targetPosition);
                    lastPlayTime = offset;
                }
                if (position >= 0) {
                    lastPosition = targetPosition;
                } else {
                    lastPosition = -1L;
                }
                getPosition();
            }
            Logger.log("\u6d4b\u8bd5--", "#MainActivity#scanBackward#\u6267\u884c\u4e86...");
        } catch (RemoteException ignored) {}
    }

    /**
     * Marks room 1 to 6 in the room popup: every row gets the unselected mark, then the chosen row
     * the selected mark; 0 or any other value leaves all unselected. Builds the popup first if
     * needed.
     */
    public final void setPlayRoom(Short room) {
        Logger.log("\u6d4b\u8bd5", "\u8bbe\u7f6e\u623f\u95f4" + room);
        initRoomPopup();
        Drawable roomSelect = getResources().getDrawable(R.drawable.room_unselected);
        roomSelect.setBounds(0, 0, roomSelect.getMinimumWidth(), roomSelect.getMinimumHeight());
        roomText5.setCompoundDrawables(roomSelect, null, null, null);
        roomText4.setCompoundDrawables(roomSelect, null, null, null);
        roomText3.setCompoundDrawables(roomSelect, null, null, null);
        roomText2.setCompoundDrawables(roomSelect, null, null, null);
        roomText1.setCompoundDrawables(roomSelect, null, null, null);
        roomText6.setCompoundDrawables(roomSelect, null, null, null);
        Drawable roomSelected = getResources().getDrawable(R.drawable.room_selected);
        roomSelected.setBounds(0, 0, roomSelect.getMinimumWidth(), roomSelect.getMinimumHeight());
        switch (room) {
            case 1:
                roomText1.setCompoundDrawables(roomSelected, null, null, null);
                break;
            case 2:
                roomText2.setCompoundDrawables(roomSelected, null, null, null);
                break;
            case 3:
                roomText3.setCompoundDrawables(roomSelected, null, null, null);
                break;
            case 4:
                roomText4.setCompoundDrawables(roomSelected, null, null, null);
                break;
            case 5:
                roomText5.setCompoundDrawables(roomSelected, null, null, null);
                break;
            case 6:
                roomText6.setCompoundDrawables(roomSelected, null, null, null);
                break;
            default:
                break;
        }
    }

    public final void loadLyric(long id, String title, String fileName, boolean reload) {
        if (lyricView != null) {
            OneLyricView view = oneLyricView;
            if (view != null) {
                view.reset();
                oneLyricView.setText("");
                lyricView.setText("");
                lyricView.setIndex(0);
                LyricView lyric = lyricView;
                lyric.dragging = false;
                lyric.touchLine = -1;
                lyric.refresh();
                lyricView.scroller.reset();
            }
        }
        List<LyricLine> list = lyricLines;
        if (list != null && list.size() > 0 && lyricView != null && oneLyricView != null && genresTabView != null) {
            if (id != ServiceBinder.getCurrentAudioId()) {
                // The song changed meanwhile: start over for the current one
                if (lyricView != null) {
                    OneLyricView view = oneLyricView;
                    if (view != null) {
                        view.reset();
                    }
                }
                defaultLoadingText = "loading...";
                lyricView.setText("loading...");
                lyricView.setIndex(0);
                LyricView lyric = lyricView;
                lyric.dragging = false;
                lyric.touchLine = -1;
                lyric.refresh();
                lyricView.scroller.reset();
                loadLyricsAsync();
                return;
            }
            lyricView.setLyricList(lyricLines);
            oneLyricView.setLyricList(lyricLines);
            if (genresTabView.getVisibility() == View.VISIBLE) {
                oneLyricView.setIndex(0);
            } else {
                lyricView.setIndex(0);
                LyricView lyric = lyricView;
                lyric.dragging = false;
                lyric.touchLine = -1;
                lyric.refresh();
                lyricView.scroller.reset();
            }
            Logger.log("\u6d4b\u8bd5#MainActivity#lyric", "load and read success");
            // The key title_fileName matches what LyricLoader reads to skip songs marked as having
            // no lyrics.
            MusicPrefs.put(this, title + "_" + fileName, false);
            defaultLoadingText = "loading...";
            lyricLoaded = true;
        } else {
            if (id != ServiceBinder.getCurrentAudioId()) {
                oneLyricView.reset();
                defaultLoadingText = "loading...";
                lyricView.setText("loading...");
                loadLyricsAsync();
                return;
            }
            lyricView.setLyricList(null);
            oneLyricView.setLyricList(null);
            defaultLoadingText = getResources().getString(R.string.no_lyric);
            showLyricStatus();
            lyricLoaded = false;
            if (reload) {
                ToastUtil.show(Toast.makeText(MyApplication.getInstance(), R.string.no_lyric_found, Toast.LENGTH_SHORT));
            }
        }
    }

    public void menuOnClick(View view) {}

    public void onEqualizer(View view) {}

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {}

    @Override
    public void onRewardedVideoAdLeftApplication() {}

    @Override
    public void onRewardedVideoAdOpened() {}

    @Override
    public void onRewardedVideoCompleted() {}

    /**
     * Throws any Throwable unchecked: the generic T lets a checked exception pass without a throws
     * clause.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Builds the blurred background: passes the art through BitmapUtils.scale with 8 and then blur
     * off the UI thread, sets the result on albumArtPlaceholder (default art when null), and
     * records the play state.
     */
    public class MyAsyncTask extends AsyncTask<Void, Void, Bitmap> {
        public MyAsyncTask() {}

        @Override
        public Bitmap doInBackground(Void... voids) {
            try {
                Bitmap bitmap = BitmapUtils.blur(BitmapUtils.scale(
                        ServiceBinder.getArtwork(ServiceBinder.getCurrentAudioId(), ServiceBinder.getCurrentAlbumId()), 8.0F));
                if (bitmap != null) {
                    ByteArrayOutputStream os = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 80, os);
                }
                return bitmap;
            } catch (OutOfMemoryError error) {
                Logger.log("\u6d4b\u8bd5", "\u5f02\u5e38--" + MyAsyncTask.class.getName() + error.getMessage());
            } catch (Exception error) {
                Logger.log("\u6d4b\u8bd5", "\u5f02\u5e38--" + MyAsyncTask.class.getName() + error.getMessage());
            }
            return null;
        }

        public MyAsyncTask(MarqueeViewPoster tag) {
            this();
        }

        @Override
        public void onPostExecute(Bitmap result) {
            if (result == null) {
                MainActivity.getBackgroundImage(MainActivity.this).setImageResource(R.drawable.default_art);
            } else {
                MainActivity.getBackgroundImage(MainActivity.this).setImageBitmap(result);
            }
            MusicService service = MusicService.getInstance();
            if (service != null) {
                MainActivity.setPlaying(MainActivity.this, service.isPlayingNow());
            }
        }

        @Override
        public void onPreExecute() {}
    }

    /**
     * Runnable for TaskExecutor: skips songs the prefs mark as without lyrics, otherwise asks
     * LyricProvider for lines, stores them and posts LyricUpdateTask to uiHandler. Any failure
     * goes to onLyricFailed.
     */
    public class LyricLoader implements Runnable {
        public TrackInfo source;
        public String songTitle;
        public String safeFileName;
        public String lyricPath;
        public String cacheKey;

        public LyricLoader(TrackInfo audioEntity, String lyricPath) {
            this.source = audioEntity;
            songTitle = audioEntity.title;
            try {
                // Slashes in the path become underscores for the pref key; a null path gives an
                // empty name.
                safeFileName = audioEntity.path.replace("/", "_");
            } catch (Exception error) {
                safeFileName = "";
            }
            this.lyricPath = lyricPath;
            cacheKey = audioEntity.key();
        }

        public static TrackInfo getSource(MainActivity.LyricLoader loader) {
            return loader.source;
        }

        public static String getSongTitle(MainActivity.LyricLoader loader) {
            return loader.songTitle;
        }

        public static String getSafeFileName(MainActivity.LyricLoader loader) {
            return loader.safeFileName;
        }

        @Override
        public void run() {
            MainActivity activity = MainActivity.this;
            // Example key: title Song and path /sdcard/a.mp3 give Song__sdcard_a.mp3.
            MainActivity.setNoLyric(activity, (Boolean) MusicPrefs.get(activity, songTitle + "_" + safeFileName,
                    false));
            if (!MainActivity.hasNoLyric(MainActivity.this)) {
                try {
                    LyricSource provider = new LyricProvider(MyApplication.getInstance());
                    MainActivity.setLyricLines(MainActivity.this,
                            provider.fetchLyrics(MyApplication.getInstance(), songTitle, lyricPath));
                    MainActivity.getUiHandler(MainActivity.this).post(new LyricUpdateTask(this));
                } catch (OutOfMemoryError error) {
                    Logger.log("\u6d4b\u8bd5",
                            "\u5f02\u5e38##" + MainActivity.LyricLoader.class.getSimpleName() + "#LyricRunnable#"
                            + error.getMessage());
                    MainActivity.onLyricFailed(MainActivity.this);
                } catch (Exception error) {
                    Logger.log("\u6d4b\u8bd5",
                            "\u5f02\u5e38##" + MainActivity.LyricLoader.class.getSimpleName() + "#LyricRunnable#"
                            + error.getMessage());
                    MainActivity.onLyricFailed(MainActivity.this);
                }
            } else {
                MainActivity.onLyricFailed(MainActivity.this);
            }
        }
    }

    /**
     * Keeps the volume bar and the system volume in step while AppUtils.isVolumeSyncEnabled. A
     * system change moves the bar unless it is being dragged or EqState.isEQTurn is set; with
     * isEQTurn set, the bar's value is applied to the stream and the flag cleared.
     */
    private class VolumeChangeReceiver extends BroadcastReceiver {
        public VolumeChangeReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (AppUtils.isVolumeSyncEnabled() && action != null && action.equals("android.media.VOLUME_CHANGED_ACTION")
                        && MainActivity.getAudioManager(MainActivity.this) != null) {
                    try {
                        int streamVolume = MainActivity.getAudioManager(MainActivity.this).getStreamVolume(AudioManager.STREAM_MUSIC);
                        Logger.log("MainActivity",
                                "getStreamMaxVolume#\u7cfb\u7edf\u97f3\u91cf\u5df2\u964d\u4f4e isEQTurn" + EqState.isEQTurn
                                + " currentVolume=" + streamVolume);
                        int streamMaxVolume = MainActivity.getAudioManager(MainActivity.this).getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        if (MainActivity.getBandSeekBar8(MainActivity.this) != null
                                && !MainActivity.getBandSeekBar8(MainActivity.this).sliding
                                && !EqState.isEQTurn) {
                            // Example: volume 9 of 15 gives 60 degrees.
                            MainActivity.getBandSeekBar8(MainActivity.this)
                                    .setCurrentDegrees((float) (streamVolume * 100) / streamMaxVolume);
                        } else if (EqState.isEQTurn) {
                            // The change came from the equalizer: apply the knob's volume to the stream
                            EqState.isEQTurn = false;
                            // Example: 60 degrees of max 15 gives 9.
                            int currentVolume = (int) (MainActivity.getBandSeekBar8(MainActivity.this).getCurrentDegrees()
                                    * streamMaxVolume / 100.0F);
                            MainActivity.getAudioManager(MainActivity.this).setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
                            Logger.log(getClass().getSimpleName(),
                                    "#getStreamMaxVolume#\u771f\u5b9e\u97f3\u91cf\u4e3a\uff1a" + currentVolume);
                        }
                    } catch (Throwable error) {
                        Logger.log("MainActivity", "getStreamMaxVolume\u5f02\u5e38##" + error.getMessage());
                    }
                }
            }
        }

        public VolumeChangeReceiver(MarqueeViewPoster tag) {
            this();
        }
    }

    /**
     * Set by LyricLoader from prefs before each lookup.
     */
    public boolean noLyric;

    public static ImageView getBackgroundImage(MainActivity activity) {
        return activity.albumArtPlaceholder;
    }

    public static void setPlaying(MainActivity activity, boolean playing) {
        activity.isPlaying = playing;
    }

    public static void setNoLyric(MainActivity activity, boolean noLyric) {
        activity.noLyric = noLyric;
    }

    public static boolean hasNoLyric(MainActivity activity) {
        return activity.noLyric;
    }

    public static void setLyricLines(MainActivity activity, List<LyricLine> lines) {
        activity.lyricLines = lines;
    }

    /** The lyrics of the song playing could not be had: the lyric views say so. */
    public static void onLyricFailed(MainActivity activity) {
        // Posted to uiHandler because the loader calls it from its own thread; loadLyric with no
        // lines then shows the no-lyric text for the current song.
        activity.uiHandler.post(() -> {
            activity.lyricLines = null;
            activity.loadLyric(ServiceBinder.getCurrentAudioId(), null, null, false);
        });
    }

    /** The equalizer lives on the now-playing panel, so showing it opens the panel. */
    public void showEqualizer() {
        if (slidingPanel != null) {
            slidingPanel.expandPanel();
        }
    }

    /**
     * Puts defaultLoadingText on both lyric views.
     */
    public void showLyricStatus() {
        if (lyricView != null) {
            lyricView.setText(defaultLoadingText);
        }
        if (oneLyricView != null) {
            oneLyricView.setText(defaultLoadingText);
        }
    }

    /** This version of the player has no genre page (no screen of it lists genres). */
    public void openGenreTab() {
        Logger.log("MainActivity", "no genre page");
    }

    /** The room (reverb) presets 1 to 6 of the effects, one row each; a tap picks one. */
    public void initRoomPopup() {
        // Built once; later calls return at once. Rows take room numbers 1 upward from their
        // position, and roomText1 to roomText6 need at least six names in room_presets. A tap sets
        // the room in EqEngine, marks it and closes the popup.
        if (roomPopup != null) {
            return;
        }
        LinearLayout rooms = new LinearLayout(this);
        rooms.setOrientation(LinearLayout.VERTICAL);
        rooms.setBackgroundColor(0xEE202020);
        String[] names = getResources().getStringArray(R.array.room_presets);
        TextView[] rows = new TextView[names.length];
        for (int i = 0; i < names.length; i++) {
            final short room = (short) (i + 1);
            rows[i] = new TextView(this);
            rows[i].setText(names[i]);
            rows[i].setTextColor(0xFFFFFFFF);
            rows[i].setPadding(24, 24, 24, 24);
            rows[i].setOnClickListener(v -> {
                EqEngine.getInstance().setRoomPreset(room);
                setPlayRoom(room);
                roomPopup.dismiss();
            });
            rooms.addView(rows[i]);
        }
        roomText1 = rows[0];
        roomText2 = rows[1];
        roomText3 = rows[2];
        roomText4 = rows[3];
        roomText5 = rows[4];
        roomText6 = rows[5];
        roomPopup = new PopupWindow(rooms, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    /** Loads the promotion SDK's list of apps; onAppInfoLoaded gets it. */
    public class LoadAppInfoTask implements Runnable {
        @Override
        public void run() {
            PromotionSDK.startAppInfoLoadTask(MainActivity.this);
        }
    }

    /** Told when the songs of a delete confirmation were deleted. */
    public interface OnDeleteListener extends DeleteCallback {
    }

    /** The equalizer presets of the preset popup, one name per row. */
    public static class PlaylistAdapter extends BaseAdapter {
        private final Context context;
        private final List<PlaylistItem> items;

        public PlaylistAdapter(Context context, List<PlaylistItem> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list shows as empty.
            return items == null ? 0 : items.size();
        }

        @Override
        public PlaylistItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is reused as the TextView this adapter inflated.
            TextView row = (TextView) (convertView != null ? convertView
                    : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
            row.setText(TitleFormatter.format(context, items.get(position).getName()));
            return row;
        }
    }
}
