package com.ralvoza.equalizerplayer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvaro.eqcompatlib.view.MyEQSeekBar;
import com.fenvaro.marquee.MarqueeSweepGradientView;
import com.fenvaro.visualizerlib.ui.VisualizerDarkBgActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.ralvoza.equalizerplayer.lrc.LyricView;
import com.ralvoza.equalizerplayer.lrc.OneLyricView;
import com.ralvoza.equalizerplayer.slidingUp.SlidingUpPanelLayout;
import com.ralvoza.equalizerplayer.ui.MyActivityGroup;
import com.ralvoza.equalizerplayer.visualizer.VisualizerView;
import java.util.List;
import net.fenvaro.android.xmlparser.LoadAppInfoListener;
import unnamed.AlbumArtClickListener;
import unnamed.PopupDismissListener;
import unnamed.PopupCloseListener;
import unnamed.AppUtils;
import unnamed.PopupDeleteListener;
import unnamed.PopupItemClickListener;
import unnamed.PopupItemLongClickListener;
import unnamed.Analytics;
import unnamed.Logger;
import unnamed.RefreshLyricsTask;
import unnamed.ServiceBinder;
import unnamed.PlaybackService;
import unnamed.ControlReceiver;
import unnamed.PlaylistLoader;
import unnamed.FolderItem;
import unnamed.MenuAdapter;
import unnamed.PlaylistAdapter;
import unnamed.VisualizerHelper;
import unnamed.PermissionUtils;
import unnamed.EqEngine;
import unnamed.PlaylistRepository;
import unnamed.VisualizerTouchHandler;
import unnamed.VisualizerClickHandler;
import unnamed.ActivityCallbacks;
import unnamed.BackHandler;
import unnamed.PlaylistItem;
import unnamed.Playlist;
import unnamed.AdManager2;

/*
 * Main activity of the player: builds the playlists on Android 10, sets up the popup windows and
 * the visualizer, loads ads and lyrics, requests permissions, and inflates the equalizer band layouts.
 */
@SuppressLint("NewApi")
public class MainActivity extends MyActivityGroup implements ServiceBinder.PlaybackListener, View.OnClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener, AdapterView.OnItemClickListener, LoadAppInfoListener,
        RewardedVideoAdListener, ActivityCallbacks, ViewStub.OnInflateListener, MyEQSeekBar.OnProgressListener {

    public static int bandIndex;
    public static int playbackMode;
    public static boolean eqEnabled;
    public static MainActivity instance;
    public View eqLayoutView;
    public MarqueeSweepGradientView marqueeView;
    public boolean equalizerInitialized;
    public ImageView playPauseButton2;
    public VisualizerView visualizerView;
    public SlidingUpPanelLayout slidingPanel;
    public ImageView bottomButton;
    public ImageView albumArtButton2;
    //LRC
    public OneLyricView oneLyricView;
    public LyricView lyricView;
    public PlaylistRepository playlistRepository;
    public MenuAdapter menuAdapter;
    public List<PlaylistItem> playlistItems;
    public long duration;
    public FrameLayout contentContainer;
    public List<FolderItem> folderItems;
    public SharedPreferences preferences;
    public long lastPlayTime;
    public long currentSongId;
    public RewardedVideoAd rewardedVideoAd;
    public long startTime;
    public String title;
    public TextView artistLabel;
    public TextView countTextView;
    public TextView albumLabel;
    public TextView elapsedView;
    public PopupWindow equalizerPopup;
    public TextView artistView2;
    public PopupWindow equalizerPopup2;
    public TextView genresNum;
    public ListView playlistListView;
    public TextView bandLabelText;
    public ListView albumListView;
    public int pendingIndex;
    public TextView equalizerToggleText;
    public SeekBar volumeSeekBar;
    public TextView emptyTextView;
    public TextView durationText;
    public View genresTabView;
    public int repeatCount;
    public TextView dateLabel;
    public View activeView;
    public View albumView;
    public View artistView;
    public ViewStub equalizerViewStub;
    public ViewStub fiveBandStub;
    public int adState = 0;
    public boolean equalizerShown = false;
    public boolean initialized = false;
    public boolean hasPlaylists = false;
    public boolean isLoopMode = false;
    public boolean isFloatingMode = false;
    public boolean isMarqueeMode = false;
    public boolean isAdShown = false;
    public boolean isDownloading = false;
    public long lastPosition = -1L;
    public String defaultLoadingText = "loading...";
    public PlaybackService playbackService = null;
    public BroadcastReceiver controlReceiver = new ControlReceiver(this);
    public View.OnTouchListener floatOnTouchListener = new VisualizerTouchHandler(this);
    public View.OnClickListener visualizerClickListener = new VisualizerClickHandler(this);

    //LRCEND

    //为android10 初次进来时增加数据库列表数据而用
    public final void initPlaylistsForAndroid10() {
        Analytics.instance.log("Android10第一次需要添加系统默认的播放列表");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Logger.print("走了这里...");
            List<Playlist> listPlaylists = PlaylistLoader.getPlaylists(this);
            // With no system playlists nothing is copied, and no "Favorites" playlist is created
            // either.
            if (listPlaylists == null || listPlaylists.size() == 0) {
                return;
            }
            // The manager is created lazily here because every addPlaylist call below goes through
            // it.
            if (MyApplication.getInstance().adManager == null) {
                MyApplication.getInstance().adManager = new AdManager2(this);
            }

            StringBuilder stringBuilder = new StringBuilder();
            Analytics.instance.debug("这里之前总长度为：" + listPlaylists.size());
            boolean isExistFavoritesPlaylist = false;
            //遍历列表
            for (int index = 0; index < listPlaylists.size(); index++) {
                // Entries with a non-positive id or no name are skipped; the name check also keeps
                // the equals call below from throwing.
                if (listPlaylists.get(index).getId() <= 0 || listPlaylists.get(index).getName() == null) continue;
                List<Long> songLists = PlaylistLoader.getSongIds(this, listPlaylists.get(index).getId());
                // The builder is reused across playlists, so it is emptied before each one.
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
                            // One query per song id; only ids still present in the media store are
                            // counted and written out.
                            query = MyApplication.getInstance().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{
                                            MediaStore.Audio.Media._ID},
                                    MediaStore.Audio.Media._ID + " = ?", new String[]{String.valueOf(songLists.get(i))}, null);
                            if (query != null && query.getCount() > 0) {
                                musicNum++;
                                // Ids are stored as a comma-joined string with a trailing comma,
                                // for example "12,40," for two songs still present.
                                stringBuilder.append(songLists.get(i) + ",");
                                Analytics.instance.verbose("可见！！！");

                            }
                        } catch (Throwable e) {
                            Analytics.instance.log("Error##" + e.getMessage());
                        } finally {
                            // The cursor is closed in the finally block so it is released even
                            // when the query throws.
                            if (query != null) {
                                query.close();
                            }
                        }
                    }

                }
                Log.d("xxx", "initPlaylistForAndroid10: " + listPlaylists.get(index).toString());
                if (listPlaylists.get(index).getName().equals("Favorites")) {
                    isExistFavoritesPlaylist = true;
                }
                Playlist lastPlaylist = new Playlist();
                // The copy keeps the system playlist id, so both stores refer to the same list by
                // the same id.
                lastPlaylist.setId(listPlaylists.get(index).getId());//列表ID要相同
                lastPlaylist.setSongCount(musicNum);
                lastPlaylist.setSongIds(stringBuilder.toString());
                lastPlaylist.setName(listPlaylists.get(index).name);//用原来的就好了
                MyApplication.getInstance().adManager.addPlaylist(lastPlaylist);
            }
            Logger.log("TEST##", " 有Favorites?" + isExistFavoritesPlaylist);
            // A "Favorites" playlist is added with no songs only when none of the copied names
            // matched exactly.
            if (!isExistFavoritesPlaylist) {
                Playlist controllerPlaylist = new Playlist();
                controllerPlaylist.setSongCount(0);
                controllerPlaylist.setSongIds("");
                controllerPlaylist.setName("Favorites");
                MyApplication.getInstance().adManager.addPlaylist(controllerPlaylist);
            }
            Analytics.instance.log("数据库添加完成...这里通知播放列表更新");
            // The broadcast tells list views to reload now that the store has been filled.
            sendBroadcast(new Intent("com.example.music.library.action.UPDATE_LISTVIEW"));
        }
    }

    /**
     * Builds the playlist popup. It is full screen, focusable and dismissed by an outside touch;
     * the list adapter is set last, and a failure there is only logged.
     */
    public void showPlaylistPopup() {

        equalizerPopup2 = null;

        playlistItems = this.playlistRepository.loadPlaylistItems(this);

        View pover = this.getLayoutInflater().inflate(R.layout.library, null);

        playlistListView = (ListView) pover.findViewById(R.id.library_list);
        playPauseButton2  = (ImageView) pover.findViewById(R.id.plus_button);

        // The plus button is shown and enabled only while hasPlaylists is set.
        if (hasPlaylists) {
            playPauseButton2.setVisibility(View.VISIBLE);
            playPauseButton2.setEnabled(true);
        } else {
            playPauseButton2.setVisibility(View.GONE);
            playPauseButton2.setEnabled(false);
        }

        PlaylistAdapter playlistAdapter = new PlaylistAdapter(this, playlistItems);


        ((View) pover.findViewById(R.id.header)).
                setOnClickListener(new PopupCloseListener(this));
        playPauseButton2.setOnClickListener(new PopupDeleteListener(this));

        this.playlistListView.setOnItemClickListener(new PopupItemClickListener(this, playlistAdapter));

        this.playlistListView.setOnItemLongClickListener(new PopupItemLongClickListener(this));


        equalizerPopup2 = new PopupWindow(pover, -1, -1);
        equalizerPopup2.setOutsideTouchable(true);
        // A background drawable is set so that outside touches can reach the popup and dismiss it.
        equalizerPopup2.setBackgroundDrawable(new BitmapDrawable());
        equalizerPopup2.setFocusable(true);

        try {
            this.playlistListView.setAdapter(playlistAdapter);
        }catch (Throwable throwable){
            Logger.log("", "Error##"+throwable.getMessage());
        }

    }

    /**
     * Registers controlReceiver for playback, metadata, widget, timer, video, lyric and cover
     * broadcasts; each call registers it again.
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
     * Builds the visualizer popup. Any earlier visualizer is released first so only one stays
     * linked to the audio session.
     */
    public final void showVisualizerPopup() {
        equalizerPopup = null;

        View pover = this.getLayoutInflater().inflate(R.layout.visualizer, null);

        if (visualizerView != null) {
            visualizerView.release();
            visualizerView = null;
        }

        visualizerView = (VisualizerView) pover.findViewById(R.id.visualizer_view);


        // The visualizer is linked only with RECORD_AUDIO granted; without it, or if linking
        // throws, the view is hidden and the popup is still built.
        boolean recordPermission = PackageManager.PERMISSION_GRANTED
                == getPackageManager().checkPermission("android.permission.RECORD_AUDIO", getPackageName());
        if (recordPermission) {
            try {
                // Session 0 is used when the music service is not running.
                int audioSessionId=MusicService.instance == null ? 0 : (int) MusicService.instance.getAudioSessionId();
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

        // The album art button is marked shown and animated in, and pending messages are cleared
        // before the hide is scheduled.
        equalizerShown = true;
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.scale_in);
        albumArtButton2.startAnimation(animation);

        clearMessages();
        scheduleUiHide();

        equalizerPopup = new PopupWindow(pover, -1, -1);
        equalizerPopup.setOutsideTouchable(true);
        equalizerPopup.setBackgroundDrawable(new BitmapDrawable());
        equalizerPopup.setFocusable(true);
        equalizerPopup.setOnDismissListener(new PopupDismissListener(this));
        equalizerPopup.setAnimationStyle(R.style.popupwindow_anim_translate);


    }

    public final void loadRewardedAd() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build());
        }
    }

    public final void refreshLyrics() {
        runOnUiThread(new RefreshLyricsTask(this));
    }

    /**
     * Handles back by undoing one overlay step: -3 goes to -2, -2 to -1 and -1 to 0, each step
     * removing one view. State 0 and any other value return false, so the caller handles back
     * itself.
     */
    public boolean removeOverlay() {
        Animation animation;
        switch (adState) {

        default:
            return false;
        case -3:
            animation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
            if (artistView != null) {
                activeView.setAnimation(animation);
            }
            this.contentContainer.removeView(artistView);
            this.adState = -2;
            return true;
        case -2:
            animation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
            if (artistView != null) {
                activeView.setAnimation(animation);
            }
            this.contentContainer.removeView(albumView);
            this.adState = -1;
            return true;
        case -1:
            animation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
            if (artistView != null) {
                activeView.setAnimation(animation);
            }
            this.contentContainer.removeView(activeView);
            this.adState = 0;
            // When the last overlay is gone, the bottom button is shown again if it had been
            // hidden.
            if (this.bottomButton.getVisibility() == View.GONE) {
                this.bottomButton.setVisibility(View.VISIBLE);
            }
            return true;
        }
    }

    /**
     * Does nothing without a bound playback service; otherwise it releases the current view before
     * opening the visualizer again.
     */
    public void releaseVisualizer() {
        if (playbackService == null)
            return;

        if (visualizerView != null) {
            visualizerView.release();
            visualizerView = null;
        }

        VisualizerHelper.openVisualizer(this, 0, true);
    }

    //刷新进度，歌词也在此方法里刷新
    public final long getPosition() {//返回重新调度下一刷新时间的ms
        if (playbackService == null) {
            return 500;
        }
        try {
            long position;
            // A non-negative lastPosition is used in place of the service position; -1 means none
            // is held.
            if (lastPosition < 0)
                position = playbackService.position();
            else
                position = lastPosition;
            // An unknown position or a zero duration shows "--:--" and a full bar, which also
            // keeps the division below from running with a zero duration.
            if (position < 0 || duration <= 0) {
                dateLabel.setText("--:--");
                volumeSeekBar.setProgress(1000);
            } else {
                dateLabel.setText(ServiceBinder.makeTimeString(this, position / 1000));
                // The bar runs from 0 to 1000; 30000 ms into a 120000 ms track gives 250.
                volumeSeekBar.setProgress((int) (1000 * position / duration));

                if (lyricView != null && oneLyricView != null) {
                    // When the service reports a different audio id, the lyrics held for the old
                    // song are dropped before they can be drawn against the new one.
                    if (currentSongId != ServiceBinder.getCurrentAudioId()) {
                        // 歌曲已切换，清空旧歌词
                        if (folderItems != null) {
                            folderItems.clear();
                        }

                        oneLyricView.reset();
                    }
                    /* 匹配完成，设置给LRC控件 */
                    else if (folderItems != null && folderItems.size() > 0) {
                        lyricView.setLyricList(folderItems);
                        oneLyricView.setLyricList(folderItems);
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
                        // With no lyrics loaded, loop mode asks for them again on the UI thread;
                        // otherwise both views are cleared and show the loading text.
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
            // Milliseconds left until the displayed second rolls over; at position 61250 this is
            // 1000 - 250 = 750, so the next refresh lands on the new second.
            long remaining = 1000 - (position % 1000);
            int width = volumeSeekBar.getWidth();
            // A width of 0 means the bar has not been laid out yet; 320 stands in so the division
            // below stays defined.
            if (width == 0) width = 320; // too soon after launch
            // Time one pixel of the seek bar covers; a 240000 ms track on a 320 px bar gives 750
            // ms per pixel.
            long smoothRefreshTime = duration / width;
            // The delay is capped at the next second boundary, so the time label never lags by a
            // whole second.
            if (smoothRefreshTime > remaining)
                return remaining;
            // The delay is floored at 20 ms, so short tracks on wide bars do not refresh in a
            // tight loop.
            if (smoothRefreshTime < 20)
                return 20;
            return smoothRefreshTime;
        } catch (RemoteException ex) {
        }
        return 500;
    }

    /**
     * Request code 123 tells the result callback this was the storage request. If access is
     * already granted, the shared flag is set at once; below Android M nothing happens.
     */
    public final void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        123);
            } else {
                ServiceBinder.hasStoragePermission = true;
            }
        }
    }

    /**
     * Request code 125 marks the audio request. With access already granted, or below Android M,
     * it acts on bandIndex at once: 1 expands the panel and 2 reopens the visualizer.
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
     * The list is rebuilt first and then scrolled up by the saved offset, so the new rows end at
     * the same place.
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
                fiveBandStub.inflate();
                fiveBandStub.setOnInflateListener(this);
                eqLayoutView = findViewById(R.id.eq_parent_layout_10);
                Logger.log(getClass().getSimpleName(), "#loadLayoutForFiveOrTen#加载10条EQ布局哦");
                EqEngine.getInstance().getController().bindEqView(this, eqLayoutView);
            } else {
                equalizerViewStub.inflate();
                Logger.log(getClass().getSimpleName(), "#loadLayoutForFiveOrTen#加载5条EQ布局呀");
                equalizerViewStub.setOnInflateListener(this);
                eqLayoutView = findViewById(R.id.eq_parent_layout_5);
                EqEngine.getInstance().getController().bindEqView(this, eqLayoutView);
            }
        } catch (Throwable e) {
            Logger.log("MainActivity", "findView#异常##" + e.getMessage());
        }

    }
    //EQ相关结束

    public void applyTheme() {
        BackHandler.applyTheme(this, menuAdapter.config);
    }

    //刷新渐变view
    public void resetSweepGradientView() {
        if (MusicService.instance != null) {
            //读取跑马灯开关
            SharedPreferences pf = this.getSharedPreferences("setting_preference", Context.MODE_PRIVATE);
            boolean marqueeEnable = pf.getBoolean("marquee_enable", false);
            Logger.log("测试--", "#MainActivity#resetSweepGradientView#执行了呀");
            if (!isFinishing()) {
                BackHandler.setMarqueeVisible(this, marqueeView, marqueeEnable && MusicService.instance.isMusicPlaying());
            }
        } else {
            if (!isFinishing()) {
                BackHandler.setMarqueeVisible(this, marqueeView, false);
            }
        }


    }

    //重置频谱
    public void refreshAdUi() {
        if (VisualizerDarkBgActivity.shouldResetVisualizer) {
            Logger.log("测试", "这里重置频谱~");
            if (visualizerView == null) {
                // The four-bar visualizer view is looked up when no visualizer is held.
                visualizerView = (VisualizerView) findViewById(R.id.visualizer_view_four);
            }
            // The re-link happens only when "disable_visualizer" is true; a missing key also
            // counts as true.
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
                        if (PermissionUtils.hasRecordAudioPermission(MyApplication.getInstance())) {
                            try {
                                Logger.log("", "##开始link");
                                int audioSessionId=MusicService.instance == null ? 0 : (int) MusicService.instance.getAudioSessionId();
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

}
