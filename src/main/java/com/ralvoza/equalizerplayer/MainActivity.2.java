package com.ralvoza.equalizerplayer;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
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
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.ralvoza.equalizerplayer.lrc.LyricView;
import com.ralvoza.equalizerplayer.lrc.OneLyricView;
import com.ralvoza.equalizerplayer.slidingUp.SlidingUpPanelLayout;
import com.ralvoza.equalizerplayer.ui.MyActivityGroup;
import com.ralvoza.equalizerplayer.view.PanBar;
import com.ralvoza.equalizerplayer.view.RepeatingImageView;
import com.ralvoza.equalizerplayer.visualizer.VisualizerView;

import es.claucookie.miniequalizerlibrary.EqualizerView;
import java.util.ArrayList;
import net.fenvaro.android.xmlparser.GiftEntity;
import net.fenvaro.android.xmlparser.LoadAppInfoListener;
import net.fenvaro.android.xmlparser.PromotionSDK;
import net.fenvaro.android.xmlparser.view.GiftBadgeActionView;
import unnamed.AppUtils;
import unnamed.Subscribe;
import unnamed.ToastUtil;
import unnamed.HotAdOpener;
import unnamed.SongChangedEvent;
import unnamed.Analytics;
import unnamed.Logger;
import unnamed.ServiceBinder;
import unnamed.PlayerReceiver;
import unnamed.PlaybackService;
import unnamed.ControlReceiver;
import unnamed.BackPressCallback;
import unnamed.FloatingPanelEvent;
import unnamed.NetworkUtils;
import unnamed.MainHandler;
import unnamed.DelayedTaskHandler;
import unnamed.ActivityResultHelper;
import unnamed.PreferenceReader;
import unnamed.EqEngine;
import unnamed.AppCleanup;
import unnamed.ActivityCallbacks;
import unnamed.BackHandler;
import unnamed.DelayedRefreshTask;
import unnamed.DeferredInitTask;
import unnamed.MainServiceConnection;
import unnamed.ActivityRegistry;
import unnamed.ListStyler;
import unnamed.SettingsUtil;
import unnamed.OverlayPermission;
import unnamed.ThemeHelper;
import unnamed.EventBus;

@SuppressLint("NewApi")
public class MainActivity extends MyActivityGroup implements ServiceBinder.PlaybackListener, View.OnClickListener
        , SharedPreferences.OnSharedPreferenceChangeListener, AdapterView.OnItemClickListener, LoadAppInfoListener
        , RewardedVideoAdListener, ActivityCallbacks, ViewStub.OnInflateListener, MyEQSeekBar.OnProgressListener {
    public static int bandIndex;
    public static int activeTab;
    public static boolean isLandscape;
    public static boolean eqEnabled;
    public static String currentTitle;
    public static MainActivity instance;
    public static final String appDirectory = Environment.getExternalStorageDirectory().getPath() + "/MultiMusic";
    public static String lrcDir = appDirectory + "/lrc/";
    public boolean isAdShowing;
    public ImageView fullscreenButton;
    public ImageView playPauseButton;
    public PanBar panBar;
    public ImageView imgShuffle;
    public MarqueeSweepGradientView marqueeView;
    public ImageView imgCover;
    public EqualizerView miniEqualizerView;
    public ImageView eqSwitchButton;
    public VisualizerView visualizerView;
    public ImageView albumArtButton;
    public SlidingUpPanelLayout slidingPanel;
    public ImageView bottomButton;
    public MyEQSeekBar bassSeekBar;
    public GiftBadgeActionView giftBadgeView;
    public ImageView coinsIcon;
    public ImageView backButton;
    public ImageView closeButton;
    public ImageView backButton2;
    public MyEQSeekBar bandSeekBar7;
    public ImageView closeVisualizerButton;
    public MyEQSeekBar bandSeekBar8;
    public ImageView favoriteButton;
    public RepeatingImageView leftRepeatImage;
    public ImageView imgLogo;
    public RepeatingImageView forwardButton;
    public ImageView imgSidePanel;
    public OneLyricView oneLyricView;
    public ImageView albumArtPlaceholder;
    public LyricView lyricView;
    public ImageView albumArtMenuButton;
    public ImageView imgDrawerToggle;
    public ImageView albumArtBlur;
    public ImageView imgSpare;
    public ImageView albumArtIcon;
    public FrameLayout contentContainer;
    public FrameLayout contentFrame;
    public LinearLayout dragPanel;
    public AudioManager audioManager;
    public LinearLayout allSongsButton;
    public LinearLayout albumsTab;
    public LinearLayout artistButton;
    public LinearLayout albumButton;
    public VolumeChangeReceiver adBannerListener2;
    public LinearLayout extraLayout;
    public TextView equalizerToggleText;
    public LinearLayout lyricLayout;
    public ServiceBinder.PlaybackInfo onPlayerStateListener;
    public TextView artistLabel;
    public RelativeLayout headerLayout;
    public TextView albumLabel;
    public DrawerLayout drawerLayout;
    public TextView artistView;
    public PopupWindow equalizerPopup;
    public TextView durationText;
    public PopupWindow equalizerPopup2;
    public int currentTab;
    public TextView bandLabelText;
    public TextView emptyTextView;
    public ListView albumListView;
    public int bandCount;
    public TextView countTextView;
    public SeekBar volumeSeekBar;
    public TextView nameTextView;
    public int pageIndex;
    public TextView elapsedView;
    public View albumsTabView;
    public TextView countText;
    public View artistsTabView;
    public TextView artistTextView;
    public View dragView;
    public TextView albumTextView;
    public View genresTabView;
    public TextView dateLabel;
    public View bottomBarView;
    public TextView bitrateLabel;
    public TextView formatLabel;
    public TextView artistText;
    public TextView subtitleLabel;
    public TextView discText2;
    public TextView hintTextView;
    public int adState = 0;
    public int[] bandLevels = new int[5];
    public boolean isLoaded = false;
    public boolean isShuffleOn = true;
    public boolean isNotificationOn = true;
    public boolean isDownloading = false;
    public boolean isMuted2 = false;
    public long lastPosition = -1L;
    public PlaybackService playbackService = null;
    public final Handler uiHandler = new MainHandler(this);
    public Handler delayHandler = new DelayedTaskHandler(this);
    public Handler delayHandler2 = new Handler();
    public BroadcastReceiver actionReceiver = new PlayerReceiver(this);
    public BroadcastReceiver controlReceiver = new ControlReceiver(this);
    public Runnable deferredInit = new DeferredInitTask(this);
    public ServiceConnection serviceConnection = new MainServiceConnection(this);

    public void findView() {
        try {
            // Resets the EQ engine's controller before any view lookup. Any failure is only
            // logged, so view setup always continues.
            EqEngine.getInstance().getController().reset();
        } catch (Throwable e) {
            Logger.log("", "Error##" + e.getMessage());
        }
        marqueeView = findViewById(R.id.library_pager);// 跑马灯
        drawerLayout = findViewById(R.id.drawer_layout);

        // The side-ad views are looked up and toggled inside their own try. A missing view here
        // only skips this block instead of aborting the whole lookup.
        try {
            artistsTabView = findViewById(R.id.artist_tab_layout);
            imgLogo = findViewById(R.id.imageView_logo);
            discText2 = findViewById(R.id.artist_text_view);
            giftBadgeView = findViewById(R.id.gift_badge_view);
            if (AppUtils.hideSideAds()) {
                artistsTabView.setVisibility(View.GONE);
                giftBadgeView.setVisibility(View.GONE);
                Logger.log(getClass().getSimpleName(), "##不展示侧边栏广告");
            } else {
                artistsTabView.setVisibility(View.VISIBLE);
                //根据网络和广告列表决定是否显示礼物图标
                int visibility = NetworkUtils.isConnected(this) && !PromotionSDK.isAdEmpty() ? View.VISIBLE : View.GONE;
                giftBadgeView.setVisibility(visibility);
                Logger.log(getClass().getSimpleName(), "##要展示侧边栏广告");
            }
        } catch (Throwable e) {
            Logger.log("MainActivity6", "异常#findView#" + e.getMessage());
        }

        bottomButton = findViewById(R.id.bottom_search_button);
        coinsIcon = findViewById(R.id.coins_icon);
        refreshAdState();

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
        lyricLayout = findViewById(R.id.extra_layout2);
        backButton2 = findViewById(R.id.close_lyric_button);
        slidingPanel = findViewById(R.id.sliding_layout);
        dragPanel = findViewById(R.id.tapToplay);
        // The shadow and drag view must be set right after the sliding panel is found. Later taps
        // on dragView call expandPanel and collapsePanel on this panel.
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
        imgSpare = findViewById(R.id.imageView_bottom4);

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
        // The flags 101, 102 and 103 are what tell the three bars apart in the single shared
        // OnProgressListener callback. Keep them distinct if a bar is added.
        bassSeekBar.setFlag(101);
        bandSeekBar8.setFlag(103);
        bandSeekBar7.setFlag(102);
        bandSeekBar8.setOnProgressListener(this);
        bassSeekBar.setOnProgressListener(this);
        bandSeekBar7.setOnProgressListener(this);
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
            // The speed bar counts in raw volume steps (0..maxVol) while its position was set as a
            // 0–100 percentage. The other two bars use a 0..100 value range.
            bandSeekBar8.setCurrentValueMax(maxVol);
            bandSeekBar8.setCurrentValueMin(0);
            bandSeekBar8.setIsShowSign(false);
        } catch (Exception e) {
            Logger.log("测试", "--异常##" + MainActivity.class.getSimpleName() + "#findView#getStreamVolume#" + e.getMessage());
        }

        eqSwitchButton = findViewById(R.id.current_song_button);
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
        // This view is looked up by a raw numeric resource id rather than an R constant.
        albumArtPlaceholder = findViewById(2131296706);
        //默认不显示歌词
        albumsTabView.setVisibility(View.INVISIBLE);
        lyricView.setVisibility(View.INVISIBLE);

        lyricView.setKeepScreenOn(false);

        genresTabView.setVisibility(View.VISIBLE);

        //获取屏幕宽度
        WindowManager wm = (WindowManager) MyApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        // Uses the default display width in pixels, read through the application context. The side
        // panel gets 75% of it: a 1080 px width gives (int)(1080 * 7.5 / 10.0) = 810 px.
        int width = wm.getDefaultDisplay().getWidth();

        //宽度取屏幕宽度的75%
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (width * 7.5 / 10.0), ViewGroup.LayoutParams.WRAP_CONTENT);
        imgSidePanel.setLayoutParams(layoutParams);
        playPauseButton.requestFocus();

        currentTab = 1;

        // isAdShowing is true only on devices whose navigation is a D-pad.
        isAdShowing = getResources().getConfiguration().navigation == Configuration.NAVIGATION_DPAD ? true : false;
        // The seek bar works in 1000 steps, so progress is per-mille.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.log("", "##onActivityReslut");
        Analytics.instance.record("onActivityResult");
        if (marqueeView != null) {
            BackHandler.onResult(this, requestCode);
        }
        Logger.print("go to ActivityResult");

        // The extra result handling runs only on API level 29 and above.
        if (Build.VERSION.SDK_INT >= 29) {
            ActivityResultHelper.handle(this, requestCode, resultCode, data);
        }

        // Request 101 refreshes after 1.5 s on delayHandler. onDestroy clears that handler, so the
        // pending refresh is dropped if the activity dies first.
        if (requestCode == 101) {
            try {
                delayHandler.postDelayed(new DelayedRefreshTask(this), 1500L);
            } catch (Exception e) {
                Logger.log("MainActivity", "onActivityResult--异常##" + e.getMessage());
            }
        } else if (requestCode == 1011) {
            if (coinsIcon != null) {
                EventBus.getDefault().post(new FloatingPanelEvent());
            }

            // The floating panel is created only when overlay permission was actually granted on
            // return from request 1011. The open_floating preference is persisted only in that
            // case.
            if (OverlayPermission.getInstance().isGranted((Context) this)) {
                Logger.log("测试", "MainActivity#onActivityResult#拥有权限了，创建侧滑列表...");
                Intent intent = new Intent("cn.voilet.musicplaypro.action.create_floating");
                sendBroadcast(intent);
                PreferenceReader.putBoolean(this, "open_floating", true);
            } else {
                Logger.log("测试", "MainActivity#onActivityResult#未拥有权限了");
            }

            // The menu is rebuilt on return from request 1011 whether or not permission was
            // granted.
            buildMenuItems();
            albumListView.invalidate();
        } else if (requestCode == 1022) {
            Logger.log("测试--", "#MainActivity#onActivityResult#RESULT_FROM_MARQUEE");

            applyTheme();
            resetSweepGradientView();
        }
    }

    /**
     * Called back with the promotion app list. Any failure in here is logged and swallowed.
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
                int visibility = NetworkUtils.isConnected(this) && !PromotionSDK.isAdEmpty() ? View.VISIBLE : View.GONE;
                giftBadgeView.setVisibility(visibility);
            }
        } catch (Throwable e) {
            Logger.log("", "Error##" + e.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        // marqueeView is dereferenced without a null check. This assumes findView ran after
        // setContentView succeeded.
        BackHandler.onBack(this, marqueeView.getVisibility() == View.VISIBLE, new BackPressCallback(this));
    }

    @Override
    public void onClick(View view) {
        if (view == bottomButton) { //顶部的搜索按钮
            // Search and the hot-ad actions are ignored while the EQ panel is expanded (eqEnabled
            // is set).
            if (slidingPanel != null && eqEnabled) {
                return;
            }

            if (adState == 0) {
                Logger.log("测试--", "#MainActivity#onClick#menu_search_btn#点击了搜索按钮。。。treeDeep=" + adState);
                onSearchRequested();
            }
        } else if (view == giftBadgeView) {
            if (adState == 0) {
                // The click flag for the hot ad is persisted before the expanded-panel check. A
                // click while the panel is open is still recorded even though nothing opens.
                PreferenceReader.putBoolean(MyApplication.getInstance(), "isClick_hot_ad", true);

                if (slidingPanel != null && eqEnabled) {
                    return;
                }

                HotAdOpener.open(this);
            }
        } else if (view == artistLabel) {
            if (!SettingsUtil.isAdRemoved(this)) {
                requestAdShow(view);
            }

            //Click to play song list
            if (playbackService == null) {
                Logger.log("测试--", MainActivity.class.getSimpleName() + "#tapToplay#发现服务为空!");
                ServiceBinder.bindToService(this, serviceConnection);
                //如果服务为空，先重新绑定一下
            }

            ServiceBinder.prepare();

            try {
                if (artistLabel != null && MusicService.playList != null) {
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
                if (playbackService == null) {
                    return;
                }

                playbackService.toggleFavorite();
                // -1 means no current track. In that case the favorite toggle runs, but neither
                // the icon nor the toast is updated.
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
            if (slidingPanel == null) {
                return;
            }

            if (eqEnabled) {
                slidingPanel.collapsePanel();
            } else {
                // On API 23 and above, the first tap records that audio permission was requested
                // and asks for it instead of expanding the panel. Later taps simply expand.
                // bandIndex = 1 marks this request's origin.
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
            // Any view not matched above falls through to the ad request when ads are enabled.
            showMoreMenu();
        } else {

            if (AppUtils.showAds()) {
                requestAdShow(view);
            }
        }
    }

    /**
     * Order matters here. The theme must be applied before setContentView, and the layout must
     * exist before init's view lookups. If inflation fails, finish() is called, but the remaining
     * steps below still run.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eqEnabled = false;
        ActivityRegistry.register(this);

        ThemeHelper.apply(this);
        try {
            setContentView(R.layout.activity_main); //设置主界面layout
        } catch (Throwable e) {
            Logger.log("", "异常##" + e.getMessage());
            finish();
        }

        requestStoragePermission();
        initServices();
        handleIntentAction();
        init();

        // deferredInit is posted so it runs after onCreate returns, on the next pass of the main
        // loop.
        delayHandler2.post(deferredInit);

        // 注册EventBus
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Unregistered first, so no SongChangedEvent reaches views that are being torn down below.
        EventBus.getDefault().unregister(this);

        // Popups are dismissed only while the activity is still valid. Dismissing against a dead
        // window can throw.
        if (AppUtils.isActivityValid(this)) {
            if (equalizerPopup != null) {
                equalizerPopup.dismiss();
            }
            if (equalizerPopup2 != null) {
                equalizerPopup2.dismiss();
            }
        }

        if (visualizerView != null) {
            try {
                visualizerView.setVisibility(View.GONE);
                visualizerView.stop();
                // The visualizer is stopped and then released, in that order. The field is then
                // nulled so it is not used again.
                visualizerView.release();
                visualizerView = null;
            } catch (Exception e) {
                Logger.log("测试", "--异常##" + MainActivity.class.getSimpleName() + "#onDestroy#" + e.getMessage());
            }
        }

        // The volume receiver is unregistered only if it was set. Nulling it prevents a second
        // unregister, which would throw IllegalArgumentException.
        if (adBannerListener2 != null) {
            unregisterReceiver(adBannerListener2);
            adBannerListener2 = null;
        }

        // Receivers are unregistered unconditionally, since the fields are never null. If one was
        // never registered, the throw skips the SDK and service cleanup after it, but the handler
        // clearing below still runs.
        try {
            //解除所有广播
            if (controlReceiver != null) {
                unregisterReceiver(controlReceiver);
            }

            if (actionReceiver != null) {
                unregisterReceiver(actionReceiver);
            }

            PromotionSDK.onDes();
            ActivityRegistry.release();
            AppCleanup.release();

            ServiceBinder.unbindFromService(onPlayerStateListener);

        } catch (Throwable e) {
            Logger.log("", "Error##" + e.getMessage());
        }

        try {

            // Clearing every pending message and runnable keeps delayed tasks that hold this
            // activity from running after destruction.
            if (uiHandler != null) {
                uiHandler.removeCallbacksAndMessages(null);
            }

            if (delayHandler != null) {
                delayHandler.removeCallbacksAndMessages(null);
            }

            if (delayHandler2 != null) {
                delayHandler2.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            Logger.log("测试", "--异常#MainActivity#onDestroy#" + e.getMessage());
        }

        playbackService = null;
        // The static instance is cleared so nothing keeps reaching the destroyed activity through
        // it.
        instance = null;

        super.onDestroy();
    }

    /**
     * Runs on every song change: the hint is hidden and the old track info is cleared.
     */
    @Subscribe
    public void onEvent(SongChangedEvent event) {
        //切歌时，隐藏提示
        hideTipViewAnimated();

        clearTrackInfo();
    }

    @Override
    public void onInflate(ViewStub viewStub, View view) {
        Logger.log(MainActivity.class.getSimpleName(), "#onInflate#View Stub加载完成~");
    }
}
