package com.ralvoza.equalizerplayer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Handler;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.fenvaro.eqcompatlib.view.MyEQSeekBar;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.ralvoza.equalizerplayer.lrc.LyricView;
import com.ralvoza.equalizerplayer.lrc.OneLyricView;
import com.ralvoza.equalizerplayer.slidingUp.SlidingUpPanelLayout;
import com.ralvoza.equalizerplayer.ui.AlbumBrowserActivity;
import com.ralvoza.equalizerplayer.ui.ArtistAlbumBrowserActivity;
import com.ralvoza.equalizerplayer.ui.MyActivityGroup;
import com.ralvoza.equalizerplayer.ui.NowPlayingRecyclerActivity;
import com.ralvoza.equalizerplayer.ui.TrackBrowserRecyclerActivity;
import com.ralvoza.equalizerplayer.view.PanBar;
import com.ralvoza.equalizerplayer.view.RepeatingImageView;
import com.ralvoza.equalizerplayer.visualizer.VisualizerView;

import es.claucookie.miniequalizerlibrary.EqualizerView;
import net.fenvaro.android.xmlparser.LoadAppInfoListener;
import net.fenvaro.android.xmlparser.PromotionSDK;
import net.fenvaro.android.xmlparser.view.GiftBadgeActionView;

import unnamed.ActivityCallbacks;
import unnamed.AdManager;
import unnamed.AdRemovalClickListener;
import unnamed.AlbumArtClickListener;
import unnamed.AlbumLabelClickListener;
import unnamed.ArtistTextClickListener;
import unnamed.BottomBarClickListener;
import unnamed.CoinsIconClickListener;
import unnamed.CountTextClickListener;
import unnamed.DateLabelClickListener;
import unnamed.DiscTextClickListener;
import unnamed.DrawerStateListener;
import unnamed.EqEngine;
import unnamed.EqSwitchClickListener;
import unnamed.EqualizerEntity;
import unnamed.GenresTextClickListener;
import unnamed.ImageLoader;
import unnamed.ImageRequest;
import unnamed.ListAdapter;
import unnamed.Logger;
import unnamed.LoopButtonClickListener;
import unnamed.LyricClickListener;
import unnamed.LyricLineListener;
import unnamed.MainHandler;
import unnamed.MoreMenuItemClickListener;
import unnamed.NavigationClickListener;
import unnamed.NetworkUtils;
import unnamed.NextClickListener;
import unnamed.NextRepeatListener;
import unnamed.OneLyricClickListener;
import unnamed.PanBarChangeListener;
import unnamed.PanelClickListener;
import unnamed.PlayPauseClickListener;
import unnamed.PlaybackService;
import unnamed.PopupState;
import unnamed.PreferenceReader;
import unnamed.PrevClickListener;
import unnamed.PrevRepeatListener;
import unnamed.RateClickListener;
import unnamed.ServiceBinder;
import unnamed.ShareAppClickListener;
import unnamed.ShareClickListener;
import unnamed.ShuffleClickListener;
import unnamed.SidePanelClickListener;
import unnamed.SlidingPanelListener;
import unnamed.TrackInfo;
import unnamed.VisualizerClickListener;
import unnamed.VisualizerRenderer;
import unnamed.VisualizerTouchListener;
import unnamed.VolumeSeekBarChangeListener;

@SuppressLint("NewApi")
public class MainActivity
    extends MyActivityGroup
    implements
        ServiceBinder.PlaybackListener,
        View.OnClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener,
        AdapterView.OnItemClickListener,
        LoadAppInfoListener, RewardedVideoAdListener, ActivityCallbacks, ViewStub.OnInflateListener, MyEQSeekBar.OnProgressListener {

    public static int previousTab;
    public static int activeTab;
    public static boolean isRunning;
    public static boolean eqEnabled;
    public static String currentTitle;
    public static MainActivity instance;
    /**
     * Worked out once, when the class loads, from the external storage path, and shared by all
     * instances.
     */
    public static final String appDirectory = Environment.getExternalStorageDirectory().getPath() + "/MultiMusic";
    /**
     * lrcDir is not final and ends with a slash, so file names can be appended to it directly.
     */
    public static String lrcDir = MainActivity.appDirectory + "/lrc/";

    public ImageView shuffleButton;
    public ImageView playPauseButton;
    public PanBar panBar;
    public ImageView imgShuffle;
    public ImageView imgAlbumArt;
    public EqualizerView miniEqualizerView;
    public EqualizerView equalizerView;
    public ImageView eqSwitchButton;
    public VisualizerView visualizerView;
    public ImageView albumArtButton;
    public SlidingUpPanelLayout slidingPanel;
    public ImageView bottomButton;
    public GiftBadgeActionView giftBadgeView;
    public MyEQSeekBar bandSeekBar2;
    public ImageView coinsIcon;
    public MyEQSeekBar bandSeekBar3;
    public ImageView backButton;
    public MyEQSeekBar bandSeekBar4;
    public ImageView closeButton;
    public MyEQSeekBar bandSeekBar5;
    public ImageView backButton2;
    public MyEQSeekBar bandSeekBar6;
    public ImageView favoriteButton;
    public RepeatingImageView leftRepeatImage;
    public RepeatingImageView forwardButton;
    public ImageView imgSidePanel;
    public OneLyricView oneLyricView;
    public ImageView imgCover;
    public LyricView lyricView;
    public ImageView imgDrawerToggle;
    public ImageView albumArtBlur;
    public ImageView imgHeart;
    public boolean isLandscape;
    public ImageView albumArtIcon;
    public AudioManager audioManager;
    public long lastPlayTime;
    public LinearLayout allSongsButton;
    public LinearLayout albumsTab;
    public LinearLayout artistButton;
    public LinearLayout albumButton;
    public String currentAlbumPath;
    public LinearLayout extraLayout;
    public TextView equalizerToggleText;
    public LinearLayout eqLayout;
    public TextView artistLabel;
    public TextView countText;
    public DrawerLayout drawerLayout;
    /**
     * Not used by the band mapping below, which always reads exactly five bars.
     */
    public short bandCount;
    public TextView artistText;
    public PopupWindow equalizerPopup;
    public TextView discText;
    public TextView albumLabel;
    public TextView dateLabel;
    public ListView albumListView;
    public TextView genresText;
    public SeekBar volumeSeekBar;
    public int bassLevel;
    public int virtualizerLevel;
    public int presetIndex;
    public TextView subtitleLabel;
    public TextView durationText;
    public View dragView;
    public int screenWidth;
    public TextView formatLabel;
    public View genresTabView;
    public int screenHeight;
    public TextView bitrateLabel;
    public View bottomBarView;
    public TextView bandLabelText;
    public boolean isShuffleOn2;
    public TextView titleLabel;
    public TextView yearLabel;
    public TextView composerLabel;
    public TextView sizeLabel;
    public TextView pathLabel;
    public int selectedPosition = 0;
    public boolean isExpanded = false;
    public boolean isLoaded = false;
    public boolean initialized = false;
    public boolean hasPlaylists = false;
    public boolean isMuted = false;
    public boolean isLoopMode = false;
    public boolean isDrawerOpen = false;
    public boolean isDownloading = false;
    public boolean isAdShown = false;
    /**
     * -1 marks that no position has been recorded yet.
     */
    public long lastPosition = -1L;
    public long accumulatedTimeMs = 0L;
    public PlaybackService playbackService = null;
    /**
     * The handler is tied to this activity and created with it, so messages it receives refer to
     * this instance.
     */
    public final Handler uiHandler = new MainHandler(this);
    public final View.OnClickListener lyricClickListener = new LyricClickListener(this);
    public final View.OnClickListener onMenuClickListener = new OneLyricClickListener(this);
    public View.OnTouchListener visualizerTouchListener = new VisualizerTouchListener(this);
    public View.OnClickListener onPlayClickListener = new LoopButtonClickListener(this);
    public View.OnClickListener onNextClickListener = new PlayPauseClickListener(this);
    public View.OnClickListener onPrevClickListener = new PrevClickListener(this);
    public View.OnClickListener nextRepeatClickListener = new NextClickListener(this);
    public View.OnClickListener onRepeatClickListener = new ShuffleClickListener(this);
    public View.OnClickListener visualizerClickListener = new VisualizerClickListener(this);
    public View.OnClickListener onLibraryClickListener = new PanelClickListener(this);
    public View.OnClickListener onShareClickListener = new ShareClickListener(this);
    public RepeatingImageView.RepeatListener onPrevRepeatListener = new PrevRepeatListener(this);
    public RepeatingImageView.RepeatListener nextRepeatListener = new NextRepeatListener(this);
    public final View.OnClickListener navigationClickListener = new NavigationClickListener(this);
    public SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new VolumeSeekBarChangeListener(this);
    public DrawerLayout.DrawerListener drawerListener = new DrawerStateListener(this);

    public final void refreshMediaState() {
        try {
            // Runs only when the panel exists and eqEnabled is already true, so the assignment
            // below does not change eqEnabled. Any failure in the view updates is logged and
            // leaves the remaining steps undone.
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

                // When expanded, the blurred art takes the place of both buttons and loads the
                // current track's artwork. Otherwise the art is hidden and the back button is
                // reset and hidden, leaving only the close button.
                if (isExpanded) {
                    backButton.setVisibility(View.GONE);
                    closeButton.setVisibility(View.GONE);
                    String currentTrackUrl = ServiceBinder.
                            getArtworkUri(ServiceBinder.getCurrentSongId(), ServiceBinder.getCurrentAlbumId()).toString();

                    ((ImageRequest) ((ImageRequest) ((ImageRequest) ImageLoader.with(this)
                            .load(currentTrackUrl)
                            .centerCrop())
                            .placeholder(2131230906))
                            .error(2131230906))
                            .into(albumArtBlur);
                    albumArtBlur.setVisibility(View.VISIBLE);
                    albumArtBlur.setPadding(16, 16, 16, 16);
                } else {
                    albumArtBlur.setVisibility(View.GONE);
                    backButton.setImageResource(2131231055);
                    backButton.setPadding(0, 0, 0, 0);
                    backButton.setVisibility(View.GONE);
                    closeButton.setVisibility(View.VISIBLE);
                }
                if (imgDrawerToggle.getVisibility() == View.GONE) {
                    imgDrawerToggle.setVisibility(View.VISIBLE);
                }
                backButton.setAlpha(255);
                albumArtButton.setAlpha(255);
            }
        } catch (Exception e) {
            Logger.log("测试", "--异常#MainActivity#setPanelLayoutDefault#" + e.getMessage());
        }
    }

    public final void updatePlayPauseState() {
        Logger.log("", "##pause");
        try {
            if(MusicService.instance!=null) {
                boolean isPlaying = MusicService.instance.isPlaying();
                if(isPlaying){
                    updateMarquee(true);
                }else{
                    updateMarquee(false);
                }

                // isShuffleOn2 makes this check run only the first time playback is reported as
                // playing. If the service says it is playing but the system reports no active
                // music, the effect is reset and the next track is started. The early return then
                // skips every UI refresh below for this call.
                if (!isShuffleOn2  && isPlaying) {
                    isShuffleOn2 = true;

                    // The AudioManager is fetched lazily and kept, so later calls reuse the same
                    // instance.
                    if (audioManager == null) {
                        audioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);//取得AudioManager
                    }

                    if (!audioManager.isMusicActive()) {//判断是否有音频播放
                        if (MusicService.instance != null) {
                            Logger.log("", "#ERROR#occu exception please gotoNext.");
                            EqEngine.getInstance().getEffect().reset();
                            MusicService.instance.gotoNext(true);
                            MusicService.instance.play();
                            return;
                        }
                    }
                }
            }
            // Shuffle mode 0 and 2 each get their own image, and any other value falls back to the
            // default one. This switch is repeated in refreshSeekBars and
            // updateShuffleButtonImageByService, so the three copies must be kept in step.
            if (playbackService != null) {
                int shufftype = playbackService.getShuffleMode();
                switch (shufftype) {
                    case 0:
                        shuffleButton.setImageResource(2131230969);
                        break;
                    case 2:
                        shuffleButton.setImageResource(2131231102);
                        break;
                    default:
                        shuffleButton.setImageResource(2131231007);
                        break;
                }
                buildMenuItems();
                albumListView.invalidate();
            }
            if (playbackService != null && playbackService.isPlaying()) {
                // Returning here when the mini view is missing also skips the play/pause button
                // image, so that button only updates once the mini view exists.
                if(miniEqualizerView == null){
                    return;
                }
                miniEqualizerView.a();

                // Only tabs 0, 3 and 2 map to a list screen's shared view. On any other tab
                // equalizerView keeps whatever it last pointed to, and that view is driven
                // instead.
                if(activeTab == 0){
                    equalizerView = TrackBrowserRecyclerActivity.equalizerView;
                }else if(activeTab == 3){
                    equalizerView = AlbumBrowserActivity.equalizerView;
                }else if(activeTab == 2){
                    equalizerView = ArtistAlbumBrowserActivity.equalizerView;
                }
                if(equalizerView != null){
                    equalizerView.a();
                }

                playPauseButton.setImageResource(2131230971);
                // The back button image follows play state only while eqEnabled is false. When it
                // is true, the now-playing view is driven instead, and only while the panel is
                // expanded.
                if(eqEnabled == false){
                    backButton.setImageResource(2131231065);
                    backButton.setPadding(0, 0, 0, 0);
                }else{
                    if(isExpanded){
                        if(NowPlayingRecyclerActivity.equalizerView != null){
                            NowPlayingRecyclerActivity.equalizerView.a();
                        }
                    }
                }

            } else {
                if(miniEqualizerView == null){
                    return;
                }
                playPauseButton.setImageResource(2131230972);
                miniEqualizerView.d();

                if(activeTab == 0){
                    equalizerView = TrackBrowserRecyclerActivity.equalizerView;
                }else if(activeTab == 3){
                    equalizerView = AlbumBrowserActivity.equalizerView;
                }else if(activeTab == 2){
                    equalizerView = ArtistAlbumBrowserActivity.equalizerView;
                }
                if(equalizerView != null){
                    equalizerView.d();
                }

                // The now-playing view is only touched when it exists, eqEnabled is set and the
                // panel is expanded.
                if(NowPlayingRecyclerActivity.equalizerView != null) {
                    if (eqEnabled == true && isExpanded) {
                            NowPlayingRecyclerActivity.equalizerView.d();
                    }
                }
                if(eqEnabled == false){
                    backButton.setImageResource(2131231066);
                    backButton.setPadding(0, 0, 0, 0);
                }

            }
        } catch (RemoteException rme) {
        }
    }

    public final void refreshInfoViews() {
        if (playbackService == null)
            return;
        try {
            // Repeat mode 1 and 2 have their own images, and every other value uses the default
            // image.
            int loopmode = playbackService.getRepeatMode();
            switch (loopmode) {
                case 1:
                    imgShuffle.setImageResource(2131230975); break;
                case 2:
                    imgShuffle.setImageResource(2131230974); break;
                default:
                    imgShuffle.setImageResource(2131230976);
            }
        } catch (RemoteException e) {
        }

    }

    public void refreshSeekBars() {
        if (playbackService == null) { return; }
        try {
            int shufftype = playbackService.getShuffleMode();
            switch (shufftype) {
                case 0:
                    shuffleButton.setImageResource(2131230969);
                    break;
                case 2:
                    shuffleButton.setImageResource(2131231102);
                    break;
                default:
                    shuffleButton.setImageResource(2131231007);
                    break;
            }
            buildMenuItems();
            albumListView.invalidate();
        } catch (RemoteException ex) {
        }
    }

    /**
     * This reads MusicService.instance directly instead of the bound playbackService, so it works
     * before binding completes. It catches every Exception, not only RemoteException.
     */
    public void updateShuffleButtonImageByService(){
       MusicService musicService = MusicService.instance;
        if(musicService==null){
            return;
        }
        try{
            int shufftype = musicService.getShuffleMode();
            switch (shufftype) {
                case 0:
                    shuffleButton.setImageResource(2131230969);
                    break;
                case 2:
                    shuffleButton.setImageResource(2131231102);
                    break;
                default:
                    shuffleButton.setImageResource(2131231007);
                    break;
            }
            buildMenuItems();
            albumListView.invalidate();
        }catch (Exception e){
            Logger.log(MainActivity.class.getSimpleName(),"--setShuffleButtonImageByService异常##"+e.getMessage());
        }

    }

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


        // Holding either skip button repeats its listener every 260 ms. A plain tap goes to the
        // click listener set just below.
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

        // From here on nothing is null-checked, so a view that findView did not set throws here.
        // init catches that throw, so every listener below it is then left unset, including the
        // list item and drawer listeners.
        imgSidePanel.setOnClickListener(new SidePanelClickListener(this));
        imgAlbumArt.setOnClickListener(new AlbumArtClickListener(this));
        lyricView.setOnLyrciListener(new LyricLineListener(this));
        coinsIcon.setOnClickListener(new CoinsIconClickListener(this));
        slidingPanel.setPanelSlideListener(new SlidingPanelListener(this));
        countText.setOnClickListener(new CountTextClickListener(this));
        artistText.setOnClickListener(new ArtistTextClickListener(this));
        discText.setOnClickListener(new DiscTextClickListener(this));
        albumLabel.setOnClickListener(new AlbumLabelClickListener(this));
        dateLabel.setOnClickListener(new DateLabelClickListener(this));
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
     * instance is published before any view exists, so code reached through it during init can see
     * null views. findView and setClickListeners are wrapped separately, so listener setup is
     * still tried after findView fails.
     */
    public final void init() {

        instance = this;
        initAds();
        initAds2();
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

        // The first scheduled update is driven by the current playback position.
        scheduleUpdate(getPosition());

    }

    public final void showInfoDialog() {
        AlertDialog infoDialog = new AlertDialog.Builder(this).create();
        View dialogView = LayoutInflater.from(this).inflate(2131492961, null);
        infoDialog.setView(dialogView);
        // If show fails, the error is logged and the listeners are still attached to the dialog's
        // view.
        try {
            infoDialog.show();
        } catch (Throwable e) {
            Logger.log("", "异常##" + e.getMessage());
        }

        TextView adRemovalText = dialogView.findViewById(R.id.adRemovalText);
        TextView shareText = dialogView.findViewById(R.id.shareText);
        TextView rateText = dialogView.findViewById(R.id.rateText);
        // The track info is read once, when the dialog opens, and handed to the share listener as
        // it is then.
        TrackInfo state = ServiceBinder.getSongInfo(this, ServiceBinder.getCurrentSongId());

        adRemovalText.setOnClickListener(new AdRemovalClickListener(this, infoDialog));
        shareText.setOnClickListener(new ShareAppClickListener(this, state, infoDialog));
        rateText.setOnClickListener(new RateClickListener(this, infoDialog));
    }

    // Shows the plain icon once the edge player, the marquee and the hot ad (when one can be shown) were all clicked
    public final void updateCoinsIcon() {
        if (coinsIcon == null) {
            return;
        }
        boolean isEdgePlayerClicked = (Boolean) PreferenceReader.get(MyApplication.getInstance(), "isClick_edge_player", false);
        boolean isMarqueeClicked = (Boolean) PreferenceReader.get(MyApplication.getInstance(), "isClick_marquee", false);
        boolean isHotAdClicked = (Boolean) PreferenceReader.get(MyApplication.getInstance(), "isClick_hot_ad", false);
        // The hot ad counts as handled when it was clicked, when there is no network, or when the
        // promotion SDK has no ads. Edge player and marquee must both have been clicked.
        if (isEdgePlayerClicked && isMarqueeClicked
                && (isHotAdClicked || !NetworkUtils.isNetworkAvailable(this) || PromotionSDK.isAdEmpty())) {
            coinsIcon.setImageResource(2131231049);
        } else {
            coinsIcon.setImageResource(2131231050);
        }
    }

    public final void updateVisualizer() {

        VisualizerRenderer config;
        Paint paint = new Paint();
        paint.setStrokeWidth(2f);
        paint.setAntiAlias(true);
        paint.setColor(Color.rgb(0, 138, 252));
        // The renderer's flag follows whether the equalizer popup is showing at the moment of the
        // call. A later change to the popup does not update it.
        if (equalizerPopup != null && equalizerPopup.isShowing()) {
            config = new VisualizerRenderer(2,paint,true);
        } else{
            config = new VisualizerRenderer(2,paint,false);
        }
        // Each call adds one more renderer. Nothing here removes the earlier ones.
        visualizerView.addRenderer(config);
    }

    public final void showMoreMenu() {
        // The popup state is reset before a new menu is built, so choices from an earlier menu do
        // not carry over.
        PopupState.INSTANCE.reset();

        ListAdapter menuHelper = new ListAdapter(this,imgDrawerToggle);
        // The sub-menu with id 1 is added before the menu resource is inflated, so it comes first
        // in the menu.
        ServiceBinder.populateSubMenu(this,menuHelper.getMenu().addSubMenu(0, 1, 0, 2131820619));
        menuHelper.getMenuInflater().inflate(2131558404, menuHelper.getMenu());

        menuHelper.setOnMenuItemClickListener(new MoreMenuItemClickListener(this, menuHelper));

        try{
            menuHelper.show();
        }catch (Throwable e){
            Logger.log("", "异常##" + e.getMessage());
        }


    }

    /**
     * These static setters return the value they store, so a caller can assign a field and use the
     * value in one expression.
     */
    public static long setLastPosition(MainActivity activity, long l) {
        activity.lastPosition = l;
        return l;
    }

    public static int setBassLevel(MainActivity activity, int o) {
        activity.bassLevel = o;
        return o;
    }

    public static int setPresetIndex(MainActivity activity, int q) {
        activity.presetIndex = q;
        return q;
    }

    public static int setSelectedPosition(MainActivity activity, int k) {
        activity.selectedPosition = k;
        return k;
    }

    public static int setVirtualizerLevel(MainActivity activity, int p) {
        activity.virtualizerLevel = p;
        return p;
    }

    public static boolean setHasPlaylists(MainActivity activity, boolean z) {
        activity.hasPlaylists = z;
        return z;
    }

    public static boolean setMuted(MainActivity activity, boolean z) {
        activity.isMuted = z;
        return z;
    }

    public static boolean setDrawerOpen(MainActivity activity, boolean z) {
        activity.isDrawerOpen = z;
        return z;
    }

    public static boolean setLoopMode(MainActivity activity, boolean z) {
        activity.isLoopMode = z;
        return z;
    }

    @Override
    public EqualizerEntity getCustomEqualizerEntity() {
        EqualizerEntity equalizerModel = new EqualizerEntity();
        // The entity is named after currentAlbumPath, which may still be null if no album path was
        // ever assigned.
        equalizerModel.setName(currentAlbumPath);

        try {
            if(playbackService !=null) {
                // Computed once here but the minimum is fetched again for every band, so five bars
                // cost six extra remote calls on the service.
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
        // If playbackService is null or a remote call fails, the entity comes back with only its
        // name set and no values.
        return equalizerModel;
    }
}
