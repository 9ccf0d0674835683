package com.ralvoza.equalizerplayer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvaro.eqcompatlib.view.MyEQSeekBar;
import com.fenvaro.marquee.MarqueeSweepGradientView;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.ralvoza.equalizerplayer.ui.MyActivityGroup;
import com.ralvoza.equalizerplayer.view.PanBar;
import com.ralvoza.equalizerplayer.visualizer.VisualizerView;

import es.claucookie.miniequalizerlibrary.EqualizerView;
import java.util.Calendar;
import java.util.List;
import net.fenvaro.android.xmlparser.LoadAppInfoListener;
import unnamed.SongEdit;
import unnamed.AppUtils;
import unnamed.RewardAdManager;
import unnamed.Subscribe;
import unnamed.ToastUtil;
import unnamed.RestartEvent;
import unnamed.Logger;
import unnamed.ServiceBinder;
import unnamed.EffectToggleEvent;
import unnamed.PlaybackService;
import unnamed.FloatingPanelEvent;
import unnamed.MainHandler;
import unnamed.RefreshEvent;
import unnamed.FolderItem;
import unnamed.PlayStateEvent;
import unnamed.PlaylistRepository;
import unnamed.PlaylistItem;
import unnamed.TitleEvent;
import unnamed.PreferenceReader;
import unnamed.EqEngine;
import unnamed.PlaylistRepositoryImpl;
import unnamed.ActivityCallbacks;
import unnamed.BackHandler;
import unnamed.TitleFormatter;

/**
 * Activity hosting the player, the equalizer tabs and the sleep timer. Most public static setters
 * below only assign a field and return the value passed in, so callers can use them in an
 * expression.
 */
@SuppressLint("NewApi")
public class MainActivity extends MyActivityGroup implements ServiceBinder.PlaybackListener, View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, AdapterView.OnItemClickListener, LoadAppInfoListener, RewardedVideoAdListener, ActivityCallbacks, ViewStub.OnInflateListener, MyEQSeekBar.OnProgressListener {
    private static final int FADEIN = 1;
    private static final int CODE_WRITE_EXTERNAL_STORAGE = 124;
    private static final String TAG = "测试#MainActivity#MediaPlaybackActivity";
    public static int bandIndex;
    public static int activeTab;
    public static boolean isLandscape;
    public static boolean eqEnabled;
    public static String currentTitle;
    public static MainActivity instance;
    public PanBar panBar;
    public MarqueeSweepGradientView marqueeView;
    public boolean eqInitialized;
    public EqualizerView equalizerView;//小EQ控件
    public ImageView eqSwitchButton;
    public VisualizerView visualizerView;
    public ImageView albumArtButton;
    public MyEQSeekBar bassSeekBar;
    public MyEQSeekBar bandSeekBar2;
    public ImageView coinsIcon;
    public MyEQSeekBar bandSeekBar3;
    public MyEQSeekBar bandSeekBar4;
    public MyEQSeekBar bandSeekBar5;
    public MyEQSeekBar bandSeekBar6;
    public MyEQSeekBar bandSeekBar7;
    public MyEQSeekBar bandSeekBar8;
    public Toast toast;
    public PlaylistRepository playlistRepository;
    public List<PlaylistItem> playlistItems;
    public List<FolderItem> folderItems;
    public Vibrator vibrator;
    public AudioManager audioManager;
    public long lastPlayTime;
    public AlarmManager alarmManager;
    public long duration2;
    public RewardAdManager rewardHelper;
    public TextView equalizerToggleText;
    public ServiceBinder.PlaybackInfo onPlayerStateListener;
    public short equalizerPreset;
    public TextView artistView;
    public int currentIndex;
    public TextView dateLabel;
    public ListView albumListView;
    public int pendingIndex;
    public int oldOrder;
    public View adAnchor;
    public int bandCount;
    public int lastIndex;
    public TextView albumTextView;
    public int bassLevel;
    public TextView emptyTextView;
    public TextView artistTextView;
    public View albumView;
    public View artistView2;
    public int adState = 0;
    /**
     * One entry per equalizer band flag 0..4. Used as the previous value in vibrateOnChange, so a
     * band vibrates whenever the new progress differs from its entry here.
     */
    public int[] bandLevels = new int[5];
    /**
     * Three rows of ten key codes, used as a key grid by handleKeyPrimary and handleKeyAlternate.
     * Row 0 alone maps to ten seek positions in handleKeyAlternate.
     */
    public final int[][] presetBandValues = {
            new int[]{45, 51, 33, 46, 48, 53, 49, 37, 43, 44},
            new int[]{29, 47, 32, 34, 35, 36, 38, 39, 40, 67},
            new int[]{54, 52, 31, 50, 30, 42, 41, 55, 56, 66}
    };
    public boolean isExpanded = false;
    public boolean equalizerShown = false;
    public boolean initialized = false;
    public boolean hasPlaylists = false;
    public boolean isMuted = false;
    public boolean isFirstRun = false;
    public boolean isNotificationOn = true;
    public boolean isAdShow = false;
    public boolean isFloatingMode = false;
    public boolean isAdShown = false;
    public long lastPosition = -1L;
    public long accumulatedTimeMs = 0L;
    public PlaybackService playbackService = null;
    public final Handler uiHandler = new MainHandler(this);

    @Override
    public void updatePresetName() {
        // The hasPlaylists flag is set before any early return, so it is set even when no service
        // or preset list exists.
        if (!isMuted) {
            hasPlaylists = true;
        }
        if (MusicService.instance == null) return;
        if (playlistItems == null || playlistItems.size() == 0)
            return;
        // Compares the live band levels with each saved preset to decide which name the toggle
        // text shows.
        int[] eqPoints = EqEngine.getInstance().getEqualizer().getBandLevels();
        if (eqPoints == null) return;
        boolean isMatch = false;
        int matchIndex = 0;
        if (playlistItems != null && playlistItems.size() > 0) {
            for (int i = 0; i < playlistItems.size(); i++) {
                isMatch = false;
                int[] points = playlistItems.get(i).getBandLevels();
                for (int j = 0; j < points.length; j++) {
                    // Levels are rounded to hundreds before comparing. For example, 1449 and 1351
                    // both round to 14 and count as equal, while 1450 rounds to 15. This assumes
                    // eqPoints has at least as many entries as points.
                    if (Math.round((float) points[j] / 100.0f) != Math.round((float) eqPoints[j] / 100.0f)) {
                        isMatch = false;
                        break;
                    } else {
                        // A preset matches only when its last band also matched. A preset with
                        // zero bands never matches.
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
        // When nothing matches, the text falls back to the custom label, and currentTitle is kept
        // in step with the shown text.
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
     * Arms a one-shot RTC alarm that sends the sleep-timer exit action to MusicService after the
     * given number of seconds. It also tells the playback service to stop after the same time in
     * milliseconds.
     */
    public void startSleepTimer(int seconds) {
        Context ctx = this;
        alarmManager = (AlarmManager) ctx.getSystemService(ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        // For example, seconds = 90 gives an alarm 90 s after the current wall-clock time. RTC
        // does not wake a sleeping device, so the alarm may fire late.
        calendar.add(Calendar.SECOND, seconds);

        Intent intent = new Intent(ctx, MusicService.class);
        intent.setAction("cn.voilet.musicplaypro.musicservicecommand.sleeptimer_exit");
        // Request code 0 and no flags, so a later call reuses the same PendingIntent and set()
        // replaces the earlier alarm.
        PendingIntent pending = PendingIntent.getService(ctx, 0, intent, 0);

        alarmManager.set(AlarmManager.RTC, calendar.getTimeInMillis(), pending);

        //记录全局倒计时状态
        MusicService.sleepTimerActive = true;

        // Rebuilds the menu after the flag changes, so the menu reflects the active timer.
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
        activity.onPlayerStateListener = info;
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
    public final void setRepeatMode(boolean mLockList) {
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
                if (!mLockList) {
                    showToast(R.string.repeat_all_notif);
                }
            } else if (shuffleMode == 1
                    || shuffleMode == 2) {
                playbackService.setShuffleMode(0);
                if (!mLockList) {
                    showToast(R.string.shuffle_off_notif);
                }
            } else {
                Logger.log(TAG, "Invalid shuffle mode: " + shuffleMode);
            }
            // The seek bars refresh and the widget broadcast is sent after every valid or invalid
            // mode, but not when a RemoteException is thrown.
            refreshSeekBars();
            sendBroadcast(new Intent("musicplayer5.widgetandslide.action.UPDATE_MUSIC"));
        } catch (RemoteException ignored) {
        }
    }

    @Subscribe
    public void onEvent(PlayStateEvent event) {
        MusicService musicService = MusicService.instance;
        if (musicService != null) {
            if (albumArtButton != null) {
                if (musicService.isPausedState(musicService.getCurrentState())) {
                    albumArtButton.setImageResource(R.drawable.button_mini_play);
                } else {
                    albumArtButton.setImageResource(R.drawable.button_mini_pause);
                }
            }
        }
    }

    public static MyEQSeekBar setBandSeekBar2(MainActivity activity, MyEQSeekBar bar) {
        activity.bandSeekBar2 = bar;
        return bar;
    }

    public static void dispatchNavigationClick(MainActivity ins, View v) {
        ins.onNavigationClick(v);
    }

    public static boolean setNotificationOn(MainActivity activity, boolean enabled) {
        activity.isNotificationOn = enabled;
        return enabled;
    }

    public static boolean setFloatingMode(MainActivity activity, boolean enabled) {
        activity.isFloatingMode = enabled;
        return enabled;
    }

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
        activity.folderItems = items;
        return items;
    }

    public static void seekFromDrag(MainActivity ins, int progress, long duration) {
        ins.seekFromDrag(progress, duration);
    }

    /**
     * 关闭随机播放模式
     */
    public void disableShuffle(boolean mLockList) {
        if (playbackService == null)
            return;
        try {
            playbackService.setShuffleMode(0);
            // Shuffle is already 0 here, so setRepeatMode turns shuffle back on rather than
            // leaving it off.
            setRepeatMode(mLockList);
        } catch (RemoteException ignored) {
        }
    }

    public static PlaybackService setPlaybackService(MainActivity activity, PlaybackService service) {
        activity.playbackService = service;
        return service;
    }

    @Override
    public void pushEqToService(int[] req) {
        MyEQSeekBar[] bars = {bandSeekBar2, bandSeekBar3, bandSeekBar4,
                bandSeekBar5, bandSeekBar6};
        try {
            int min = playbackService.getMinBandLevel();
            int range = playbackService.getMaxBandLevel() - min;
            // Each band level is mapped to a 0..100 position relative to the service's min..max
            // range, using integer division. For example, with min -1500, max 1500 and level 0,
            // the position is 1500*100/3000 = 50. A range of 0 throws and is caught below, before
            // any level is sent.
            bars[0].setCurrentDegrees(((req[0] - min) * 100 / range));
            bars[1].setCurrentDegrees(((req[1] - min) * 100 / range));
            bars[2].setCurrentDegrees(((req[2] - min) * 100 / range));
            bars[3].setCurrentDegrees(((req[3] - min) * 100 / range));
            bars[4].setCurrentDegrees(((req[4] - min) * 100 / range));

            // The bars are positioned before the service levels are set, so the bars move even if
            // the service call fails midway.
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
        ins.setRoomIndicator(preset);
    }

    @Subscribe
    public void onEvent(FloatingPanelEvent event) {
        Logger.log("测试--", MainActivity.class.getSimpleName() + "#UpdateHomeDotEvent1#");
        if (coinsIcon != null) {
            Logger.log("测试--", MainActivity.class.getSimpleName() + "#UpdateHomeDotEvent2#");
            boolean mIsClick_edge_player = (boolean) PreferenceReader.get(MyApplication.getInstance(), "isClick_edge_player", false);
            boolean mIsClick_marquee = (boolean) PreferenceReader.get(MyApplication.getInstance(), "isClick_marquee", false);
            boolean mIsClick_ad = (boolean) PreferenceReader.get(MyApplication.getInstance(), "isClick_hot_ad", false);
            if (mIsClick_edge_player && mIsClick_marquee && mIsClick_ad) {
                coinsIcon.setImageResource(R.drawable.icon_coin);
            }
        }
        buildMenuItems();
    }

    public static void showEditDialog(MainActivity activity, long songId, String title, String artist, String album, String path, int position, int count) {
        activity.showEditDialog(songId, title, artist, album, path, position, count);
    }

    public static void saveEdit(MainActivity activity, SongEdit edit, long songId, String title, String artist, String album, String path) {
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
        ins.loadLyrics(songId, title, artist, active);
    }

    // 按键在键位表中的位置决定跳转方向
    public final boolean handleKeyPrimary(int keyCode) {
        if (playbackService == null) {
            return false;
        }
        int i, j;
        int seekDelta;
        for (i = 0; i < 10; i++) {
            for (j = 0; j < 3; j++) {
                if (presetBandValues[j][i] == keyCode) {
                    // Pressing the same cell again gives no seek, but position is still refreshed.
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
        // An unmatched key resets the remembered cell, so the next match compares against -1 and
        // falls into the branches that compare rows.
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

    @Override
    public void onProgressChanged(int flag, float progress) {
        switch (flag) {
            // Flag 101 is bass boost, 102 is virtualizer and 103 is volume. Any other flag from 0
            // to 4 is an equalizer band. Effect strengths are the progress times 10, for example
            // 0..100 becomes 0..1000.
            case 101: {
                try {
                    if (!eqEnabled || playbackService == null || !playbackService.isEffectReady()) {
                        return;
                    }
                    int value = (int) progress;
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
                    // isFirstRun is set at volume 0 and cleared by the first positive volume while
                    // playing.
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

                    // The system music volume changes only in floating mode. For example, with max
                    // 15 and progress 40, the volume becomes 6.
                    if (isFloatingMode) {
                        if (audioManager != null) {
                            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                            int prg = (int) (max * progress / 100);
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, prg, 0);
                        }
                    }
                    // Volume applies even when the equalizer is off, unlike the other flags.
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
                    if (flag < 0 || flag >= 5) {
                        return;
                    }
                    if (!eqEnabled || playbackService == null || !playbackService.isEffectReady()) {
                        return;
                    }
                    // Progress 100 is ignored, so a band never reaches its maximum level from this
                    // path.
                    if (progress == 100) {
                        return;
                    }
                    int max = this.playbackService.getMaxBandLevel() - this.playbackService.getMinBandLevel();
                    // For example, with range 3000 and progress 25, the value is 750, and the
                    // level set is min + 750.
                    int value = (int) (max * progress / 100.0f);
                    playbackService.setBandLevel(flag, value + this.playbackService.getMinBandLevel());
                    vibrateOnChange(bandLevels[flag], (int) progress);
                    // The preset label is recomputed after each band change, so it shows the
                    // custom label as soon as the levels leave a saved preset.
                    updatePresetName();
                } catch (final RemoteException e) {
                    e.printStackTrace();
                }

            }

            break;
        }
    }

    /**
     * Reuses one Toast so repeated messages replace each other instead of queueing. It is shown
     * only while the activity is valid.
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
        // Restarts by launching a fresh instance before finishing this one.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    public final boolean handleKeyAlternate(int keyCode) {
        if (playbackService == null) {
            return false;
        }
        int i, j;
        for (i = 0; i < 10; i++) {
            if (presetBandValues[0][i] == keyCode) {
                // Column i seeks to i*10 percent of the duration. For example, i = 3 seeks to 30 %
                // of a 200000 ms track, which is 60000 ms.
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

    @Subscribe
    public void onEvent(EffectToggleEvent event) {
        try {
            if (playbackService == null) {
                return;
            }
            if (isNotificationOn) {
                // Vibration runs before the null-checked views are touched. Any failure here, such
                // as a null vibrator or view, is caught below, leaving the controls partly
                // updated.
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
                setRoomIndicator(Short.valueOf((short) playbackService.getRoomPreset()));
                eqSwitchButton.setImageResource(R.drawable.player_play_on_eq);
            } else {
                panBar.setEnabled(false);
                bassSeekBar.setEnable(false);
                bandSeekBar7.setEnable(false);
                bandSeekBar8.setEnable(false);
                equalizerToggleText.setEnabled(false);
                // Room preset 0 is shown while effects are off. The real room preset is restored
                // on re-enable.
                setRoomIndicator(Short.valueOf((short) 0));
                eqSwitchButton.setImageResource(R.drawable.player_play_off_eq);

            }
        } catch (Throwable e) {
            Logger.log("MainActivity", "异常#UpdateEQButton#" + e.getMessage());
        }
    }

    /**
     * On Android M and later, the ad waits for the storage permission. The view is kept in
     * adAnchor so it can be shown after the permission result.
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
     * Fast-forward by drag. Progress 0 stores the current position as the base. Other values add
     * an offset that grows faster after 5000 units of drag duration. For example, 3000 gives
     * 30000, and 8000 gives 3000*40 + 50000 = 170000.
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
                // Passing the end of the track skips to the next one and carries the overshoot
                // into it. This assumes the next track is at least as long as the overshoot.
                if (target >= total) {
                    this.playbackService.next();
                    accumulatedTimeMs -= total;
                    target -= total;
                }
                // Seeks are throttled to offset changes of more than 250 ms. A negative progress
                // always seeks and marks the drag as ended by clearing lastPosition.
                if (((delta - lastPlayTime) > 250L) || progress < 0) {
                    this.playbackService.seek(target);
                    lastPlayTime = delta;
                }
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

        // The band flags 0..4 route these bars to the default branch of onProgressChanged and
        // index bandLevels.
        bandSeekBar2.setFlag(0);
        bandSeekBar3.setFlag(1);
        bandSeekBar4.setFlag(2);
        bandSeekBar5.setFlag(3);
        bandSeekBar6.setFlag(4);
    }

    /**
     * Re-posts a single FADEIN message, so repeated calls within the delay collapse into one, only
     * while the equalizer is not yet initialized.
     */
    public final void scheduleUpdate(long delay) {
        if (!eqInitialized) {
            Message msg = uiHandler.obtainMessage(FADEIN);
            uiHandler.removeMessages(FADEIN);
            uiHandler.sendMessageDelayed(msg, delay);
        }
    }

    @Override
    public void refreshEqBars(int[] sv) {
        try {
            if (playbackService == null) return;
            int min = playbackService.getMinBandLevel();
            int max = playbackService.getMaxBandLevel();
            // The range is a float, so the positions here are fractional, unlike pushEqToService.
            // A zero range gives Infinity or NaN rather than an exception.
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

    @Override
    public PlaylistRepository createPlaylistRepository(Context context) {
        // Created lazily and once. Later contexts are ignored.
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

    @Override
    public void vibrateOnChange(int index, int value) {
        try {
            // Vibrates only when the value differs from the index passed in.
            if (isNotificationOn && index != value) {
                vibrator.vibrate(new long[]{0, 20}, -1);//震动设置
            }
        } catch (OutOfMemoryError e) {
            Logger.log("MainActivity", "setVibration#内存溢出#异常##" + e.getMessage());
        }
    }

}
