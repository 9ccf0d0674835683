package com.ralvoza.equalizerplayer;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvaro.eqcompatlib.view.MyEQSeekBar;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.ralvoza.equalizerplayer.lrc.LyricView;
import com.ralvoza.equalizerplayer.lrc.OneLyricView;
import com.ralvoza.equalizerplayer.slidingUp.SlidingUpPanelLayout;
import com.ralvoza.equalizerplayer.ui.MyActivityGroup;
import com.ralvoza.equalizerplayer.visualizer.VisualizerView;
import java.io.File;
import java.util.List;
import net.fenvaro.android.xmlparser.LoadAppInfoListener;
import net.fenvaro.android.xmlparser.PromotionSDK;
import unnamed.AppUtils;
import unnamed.RemoveAdsCallback;
import unnamed.Logger;
import unnamed.ServiceBinder;
import unnamed.PlayerReceiver;
import unnamed.PlaybackService;
import unnamed.WaveformRenderer;
import unnamed.MainHandler;
import unnamed.BarRenderer;
import unnamed.DelayHandler;
import unnamed.LyricLine;
import unnamed.PreferenceReader;
import unnamed.CurveRenderer;
import unnamed.TrackInfo;
import unnamed.TaskExecutor;
import unnamed.ActivityCallbacks;
import unnamed.ImageLoader;
import unnamed.ImageRequest;
import unnamed.TrackServiceConnection;
import unnamed.PlayerServiceConnection;
import unnamed.UriUtils;

@SuppressLint({"NewApi"})
public class MainActivity
        extends MyActivityGroup
        implements ServiceBinder.PlaybackListener, View.OnClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener, AdapterView.OnItemClickListener, LoadAppInfoListener, RewardedVideoAdListener,
        ActivityCallbacks, ViewStub.OnInflateListener, MyEQSeekBar.OnProgressListener
{


    //广告
    public RewardedVideoAd rewardedVideoAd;
    public static final String appDirectory = Environment.getExternalStorageDirectory().getPath() + "/MultiMusic";
    public static String lrcDir = appDirectory + "/lrc/";

    public static MainActivity instance;
    public static String currentFile;
    public int pageIndex;
    public static int activeTab, bandIndex;
    public int currentTab;
    public LinearLayout dragPanel;
    public boolean isAdShowing;
    public boolean isWaiting = false;
    public boolean isBound;
    public boolean isExiting = false;
    public boolean isPendingLoad;

    public PlaybackService playbackService = null;
    public int bassLevel, adState = 0;
    public int bandLevels[] = new int[5];
    public short currentPreset;
    public ServiceBinder.PlaybackInfo onServiceStateListener;
    public final int[][] presetBandValues = {{45, 51, 33, 46, 48, 53, 49, 37, 43, 44}, {29, 47, 32, 34, 35, 36, 38, 39, 40, 67}, {54, 52, 31, 50, 30, 42, 41, 55, 56, 66}};
    public final Handler uiHandler = new MainHandler(this);
    public Handler delayHandler = new DelayHandler(this);
    public BroadcastReceiver playerReceiver = new PlayerReceiver(this);
    public ServiceConnection serviceConnection = new TrackServiceConnection(this);
    public ServiceConnection playerConnection = new PlayerServiceConnection(this);
    public boolean eqInitialized;
    public boolean isDownloading = false;
    public boolean isExpanded = false;
    public boolean isEqEnabled = true;
    public long accumulatedTimeMs = 0L;
    public boolean equalizerShown = false;
    public boolean hasPlaylists = false;
    public boolean isMuted = false;
    public boolean sleepTimerSet = false;
    public boolean isDialogShown = false;
    public boolean isFirstRun = true;
    public boolean isPaused = false;
    public View dragView;
    public boolean isFloatingMode = false;
    public static boolean isLandscape, eqEnabled;
    public ImageView albumArtIcon, backButton, closeButton, albumArtButton, albumArtBlur, eqSwitchButton, playPauseButton, playPauseButton2, imgHeart, imgShuffle, shuffleButton;
    public MyEQSeekBar bandSeekBar6, bandSeekBar7, bandSeekBar8, bassSeekBar;
    public TextView bitrateLabel, artistLabel, formatLabel, artistText, artistView, emptyTextView, countText;

    public FrameLayout contentFrame;

    public String currentAlbumPath;
    public long currentSongId, duration, artworkSongId;
    public SlidingUpPanelLayout slidingPanel;
    public ListView albumListView;

    public View folderView;
    public AlarmManager alarmManager;
    public ImageView albumArtImage;
    public VisualizerView visualizerView;
    public OneLyricView oneLyricView;
    public LyricView lyricView;

    public List<LyricLine> folderItems;


    public static int setBandIndex(int i) {
        MainActivity.bandIndex = i;
        return i;
    }

    public final void addBarRenderer() {
        Paint paint = new Paint();
        paint.setStrokeWidth(3f);
        paint.setAntiAlias(true);
        paint.setColor(Color.argb(255, 222, 92, 143));

        BarRenderer renderer = new BarRenderer(paint, true);
        visualizerView.addRenderer(renderer);
    }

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

    public final void addWaveformRenderer() {
        Paint paint = new Paint();
        paint.setStrokeWidth(8f);
        paint.setAntiAlias(true);
        // LIGHTEN keeps the brighter of the bar colour and what is already drawn, so overlapping
        // strokes never darken the view.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
        paint.setColor(Color.argb(255, 222, 92, 143));

        // The width of 32 is passed through to WaveformRenderer as its bar count or spacing;
        // changing it changes how dense the waveform looks.
        WaveformRenderer renderer = new WaveformRenderer(paint, 32, true);
        visualizerView.addRenderer(renderer);
    }

    public static MyEQSeekBar setTrebleSeekBar(MainActivity mainActivity, MyEQSeekBar MyEQSeekBar) {
        mainActivity.bandSeekBar6 = MyEQSeekBar;
        return MyEQSeekBar;
    }

    public static MyEQSeekBar setBassSeekBar(MainActivity mainActivity, MyEQSeekBar MyEQSeekBar) {
        mainActivity.bassSeekBar = MyEQSeekBar;
        return MyEQSeekBar;
    }

    public static MyEQSeekBar setMidSeekBar(MainActivity mainActivity, MyEQSeekBar MyEQSeekBar) {
        mainActivity.bandSeekBar7 = MyEQSeekBar;
        return MyEQSeekBar;
    }

    public static MyEQSeekBar setSubSeekBar(MainActivity mainActivity, MyEQSeekBar MyEQSeekBar) {
        mainActivity.bandSeekBar8 = MyEQSeekBar;
        return MyEQSeekBar;
    }

    public static boolean setEqEnabled(MainActivity mainActivity, boolean z) {
        mainActivity.isEqEnabled = z;
        return z;
    }

    public static int getBandIndex() {
        return bandIndex;
    }

    public static boolean setWaiting(MainActivity mainActivity, boolean z) {
        mainActivity.isWaiting = z;
        return z;
    }

    public static void refreshWithFlag(MainActivity mainActivity, boolean z) {
        mainActivity.setRepeatMode(z);
    }

    public static boolean setSleepTimerSet(MainActivity mainActivity, boolean z) {
        mainActivity.sleepTimerSet = z;
        return z;
    }


    public final void toggleNowPlaying() {
        if (!isExpanded) {
            try {
                // The MIME type and the "nowplaying" extra are what the hosted activity reads to
                // show the current queue, so both must stay in step with it.
                Intent intent = new Intent(Intent.ACTION_EDIT).setDataAndType(Uri.EMPTY, "cn.voilet.musicplaypro/nowplayingtrack2").putExtra("playlist", "nowplaying");
                // The decor view of the child activity is embedded into contentFrame instead of
                // being launched as its own window.
                this.folderView = getActivityManager().startActivity("NowPlayingRecyclerActivity", intent).getDecorView();
            } catch (Exception e) {
                Logger.log("测试", "error! " + e.getMessage());
                // On failure the panel state is left untouched, so isExpanded stays false and a
                // later call tries the expansion again.
                return;
            }
            if (this.folderView != null) {
                Animation animFade = AnimationUtils.loadAnimation(this, R.anim.animation_enter_top);
                this.folderView.setAnimation(animFade);
                // A null decor view still sets isExpanded below, so the collapse branch must cope
                // with folderView being null.
                this.contentFrame.addView(this.folderView);
            }

            this.backButton.setVisibility(View.GONE);
            this.closeButton.setVisibility(View.GONE);
            this.albumArtBlur.setVisibility(View.VISIBLE);
            Uri pictUri = ServiceBinder.getArtworkUri(ServiceBinder.getCurrentAudioId(), ServiceBinder.getCurrentAlbumId());
            String artPath = pictUri.toString();
            ImageLoader.with(this)
                    .load(artPath)
                    .circleCrop()
                    .placeholder(R.drawable.default_art)
                    .error(R.drawable.default_art)
                    .into(this.albumArtBlur);
            // The padding keeps the circular crop clear of the view edges.
            this.albumArtBlur.setPadding(16, 16, 16, 16);
            this.isExpanded = true;
            // While expanded, the sliding panel is dragged by dragView; collapsing hands dragging
            // back to dragPanel.
            this.slidingPanel.setDragView(this.dragView);
        } else {
            final Animation animTranslate = AnimationUtils.loadAnimation(this, R.anim.animation_leave_top);
            if (this.folderView != null) {
                this.folderView.setAnimation(animTranslate);
                // The leave animation is attached but the view is removed at once, so it may not
                // be visible; reorder with care.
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

    public void showRemoveAdsDialog() {
        // The rewarded ad is created once and only while ads are not removed; later calls reuse
        // the existing instance.
        if (!MyApplication.getInstance().adsRemoved && rewardedVideoAd == null) {
            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
            rewardedVideoAd.setRewardedVideoAdListener(this);
            loadRewardedVideoAd();
        }
        // The coin count comes from the "ads_coins" preference, defaulting to 5 when unset; 50 is
        // passed as the second amount to the dialog.
        PromotionSDK.showRemoveAdsDialog(this, (Integer) PreferenceReader.get(this, "ads_coins", 5), 50, null, new RemoveAdsCallback(this));
    }

    public final void playIntentData() {
        // Nothing can be opened until the service binding has delivered playbackService; callers
        // retry after connecting.
        if (playbackService == null) {
            return;
        }
        Uri data = getIntent().getData();
        if (data != null && data.toString().length() > 0) {
            // file: URIs are opened by filesystem path, any other scheme is passed as the full URI
            // string.
            String path = "file".equals(data.getScheme()) ? data.getPath() : data.toString();
            try {
                playbackService.stop();
                playbackService.openFile(path);
                // Replacing the intent stops the same URI from being replayed when this method
                // runs again, for example after rebinding.
                setIntent(new Intent());
            } catch (Exception e) {
                Log.d("MediaPlaybackActivity", "couldn't start playback: " + e);
            }
        }
        refreshTitle();
        // refreshNow() returns the delay handed to queueNextRefresh, which keeps the periodic
        // progress updates going.
        queueNextRefresh(refreshNow());
    }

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
        // Every action listed here is handled by PlayerReceiver; an action it handles but that is
        // missing here never arrives.
        registerReceiver(playerReceiver, filter);
    }

    public final void initAds() {
        Logger.log("测试--",MainActivity.class.getSimpleName()+"#打开音乐服务。。。#");

        try {
            onServiceStateListener = ServiceBinder.bindToService(this, playerConnection);
            // Message 2 tells uiHandler that binding failed immediately.
            if (onServiceStateListener == null)
                uiHandler.sendEmptyMessage(2);
        } catch (Exception e) {
            Logger.log("测试", "--异常#MainActivity#startService#" + e.getMessage());
        }
        // The service is started explicitly when not running, so it keeps running beyond the
        // binding's lifetime.
        if (!AppUtils.isServiceRunning(this, "com.ralvoza.equalizerplayer.MusicService"))
        {
            // From API 26 a background start is disallowed, so startForegroundService is required;
            // the service must then call startForeground promptly.
            if (Build.VERSION.SDK_INT >= 26) {
                try {
                    startForegroundService(new Intent(this, MusicService.class));
                } catch(Throwable ex) {
                    Logger.log("测试", "异常##" + MainActivity.class.getSimpleName() + "#create#" + ex.getMessage());
                }
            } else {
                this.startService(new Intent(this, MusicService.class));
            }
        }
    }


    public final void loadLyricsAsync() {
        try {
            // All three must be present; lyric loading silently does nothing until the views are
            // inflated and the service is bound.
            if (oneLyricView != null && lyricView != null && playbackService != null) {
                TrackInfo trackInfo = null;

                try {
                    trackInfo = new TrackInfo(playbackService.getAudioId(), playbackService.getAlbumId(), playbackService.getArtistId(), playbackService.getTrackName(), ServiceBinder.getArtistName(playbackService.getArtistId()), playbackService.getAlbumName(), 0, 0, playbackService.getPath());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                if (trackInfo != null) {
                    if (folderItems != null)
                        folderItems.clear();
                    if (oneLyricView != null) {
                        oneLyricView.reset();
                        // The single-line view is positioned at the current track index before the
                        // new lyrics arrive.
                        oneLyricView.setIndex(currentTrackIndex());
                    }

                    if (lyricView != null) {
                        lyricView.setText("loading...");
                        lyricView.setIndex(0);
                        // ready and highlightIndex -1 mark the view as having no lyrics loaded, so
                        // no line is highlighted until the loader finishes.
                        lyricView.ready = false;
                        lyricView.highlightIndex = -1;
                        lyricView.reset();
                        lyricView.lineAdapter.clear();
                    }
                    if (trackInfo.path != null) {
                        File file = new File(trackInfo.path);
                        if (file.getParentFile() != null)
                            trackInfo.setFolder(file.getParentFile().getAbsolutePath());
                        // A content: URI path is resolved to a real filesystem path where UriUtils
                        // can map it.
                        trackInfo.setRealPath(UriUtils.getPath(this, Uri.parse(trackInfo.path)));
                    }
                    if (trackInfo != null) {
                        currentSongId = trackInfo.songId;
                        if (oneLyricView != null)
                            oneLyricView.reset();
                        if (lyricView != null)
                            lyricView.setText("loading...");
                        // Loading runs on the shared executor so file and network reads stay off
                        // the UI thread; currentSongId lets the result be matched to this track.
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
        // Only message 1 is dropped; other pending messages on delayHandler stay queued.
        delayHandler.removeMessages(1);
    }


    public void cancelSleepTimer() {
        Intent intent = new Intent(this, MusicService.class);
        intent.setAction("cn.voilet.musicplaypro.musicservicecommand.sleeptimer_exit");
        // The PendingIntent must match the one used when scheduling, same service, action and
        // request code 0, or cancel() finds no alarm.
        final PendingIntent operation = PendingIntent.getService(this, 0, intent, 0);
        alarmManager.cancel(operation);
        MusicService.sleepTimerActive = false;
        buildMenuItems();
        albumListView.invalidate();
        // Static service state is reset before the bound service is told, so the menu rebuilt
        // above already shows the timer as off.
        MusicService.sleepTimerMillis = 0L;
        try {
            if (playbackService != null)
                playbackService.stopSleepTimer();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        scrollToSelection();
    }

    public final void refreshTitle() {
        if (playbackService == null) {
            // With no service yet, a bind is attempted only once AppUtils reports ready; the
            // screen is filled from ServiceBinder meanwhile.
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
            // A null path means no track is loaded, so the current labels are left unchanged.
            if (path == null) {
                return;
            }
            long songId = playbackService.getAudioId();
            if (songId > 0L && artistLabel != null && artistLabel.getVisibility() == View.VISIBLE) {
                artistLabel.setVisibility(View.GONE);
            }

            Logger.debug("##go to updateTrackInfo "+songId);
            // Only a remote http stream with a negative id is shown by raw path; local tracks, or
            // any track with an id, get artist and title.
            if (songId >= 0 || !path.toLowerCase().startsWith("http://")) {
                ((View) formatLabel.getParent()).setVisibility(View.VISIBLE);
                artistName = playbackService.getArtistName();
                // MediaStore marks missing tags with UNKNOWN_STRING, which is replaced by a
                // localized label.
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
            // Details, favourite state and artwork need a positive media id; streams stop here.
            if (songId <= 0) {
                return;
            }
            try {
                duration = ServiceBinder.getTrackDetails(MyApplication.getInstance(), ServiceBinder.getCurrentAudioId()).getDuration();
                Logger.log("测试--", getClass().getSimpleName() + "#updateTrackInfo#mDuration=" + duration);
                // A zero duration from the track details falls back to the player's own value.
                if (duration == 0) {
                    duration = playbackService.getDuration();
                }
                // duration is in milliseconds; formatTime takes seconds, so 185000 ms shows as
                // 3:05.
                bitrateLabel.setText(ServiceBinder.formatTime(this,duration/1000));
            } catch (Exception ex) {
                duration = playbackService.getDuration();
                bitrateLabel.setText(ServiceBinder.formatTime(this,duration/1000));
                Logger.log("测试", "异常--" + getClass().getName() + ex.getMessage() + "#updateTrackInfo#mDuration=" + duration);
            }
            // -1 means no current audio id, in which case the heart icon is left as is.
            if (ServiceBinder.getCurrentAudioId() != -1) {
                if (this.playbackService.isFavorite(ServiceBinder.getCurrentAudioId())) {
                    albumArtButton.setImageResource(R.drawable.iconredheart);

                } else {
                    albumArtButton.setImageResource(R.drawable.iconwhiteheart);

                }
            }
            Uri albumArtUri = ServiceBinder.getArtworkUri(ServiceBinder.getCurrentAudioId(), ServiceBinder.getCurrentAlbumId());
            if (albumArtUri != null) {
                // The application context ties the image loads to the app lifetime, not this
                // activity.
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
            // artworkSongId records the song whose art was last loaded; the task only runs when
            // the song changed.
            if (songId != artworkSongId) {
                new AlbumArtTask().execute();
            }

        } catch (RemoteException ex) {
            Logger.log(MainActivity.class.getSimpleName(), "##" + ex.getMessage());
            // A lost service connection or out-of-memory closes the activity; any other error is
            // logged and the screen is left partly updated.
            finish();
        } catch (OutOfMemoryError ex) {
            Logger.log("MainActivity", "#updateTrackInfo#" + ex.getMessage());
            finish();
        } catch (Throwable ex) {
            Logger.log("MainActivity", "#updateTrackInfo#" + ex.getMessage());
        }
    }


    public final void clearTrackInfo() {
        try {
            Logger.log("测试--","MainActivity#clearTrackInfo#执行了...");
            if (artistLabel != null && artistLabel.getVisibility() == View.GONE) {
                artistLabel.setVisibility(View.VISIBLE);
            }
            ((View) formatLabel.getParent()).setVisibility(View.VISIBLE);
            // Empty labels and "0:00" show the no-track state.
            formatLabel.setText("");
            artistText.setText("");
            if (eqEnabled)
                slidingPanel.collapsePanel();
            bitrateLabel.setText("0:00");
            albumArtButton.setImageResource(R.drawable.iconwhiteheart);
            ImageRequest iconRequest = ImageLoader.withContext(getApplication()).request();
            // Loading an empty string makes each request show the default_art placeholder or error
            // image.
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

}
