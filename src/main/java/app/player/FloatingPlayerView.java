/*
 * Shows a floating music player panel with a title, progress, playback buttons, a favourite button
 * and a grouped playlist, all driven by the controller held by the MusicService2 singleton. The
 * constructor inflates the layout, creates four empty playlist groups, binds click handlers and
 * registers two broadcast receivers, which are unregistered when the view detaches. Controller
 * broadcasts refresh the icons and mark the queue or favourite lists stale, then reload the lists
 * on an AsyncTask. A main-thread Handler repolls the playback position once a second. Rightward
 * swipes slide the content panel, and the close or reopen animation is handed to the
 * OnFloatMusicListener.
 */
package app.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import lib.music.data.media.store.model.Song;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FloatingPlayerView extends LinearLayout implements View.OnClickListener {
    private Context context;
    private int touchSlop;
    private float downRawX;
    /**
     * This is the current rightward offset of the content panel during a swipe and is never below
     * 0. onTouchEvent passes it as the start point of the onSlide animation.
     */
    private float translationX = 0;
    /**
     * These are cached song lists reused by LoadSongsTask, where null means not loaded yet.
     * allSongs is loaded only once, queueSongs and recentSongs reload when queueChanged is set,
     * and favoriteSongs reloads when favoritesChanged is set.
     */
    private List<Song> queueSongs;
    private List<Song> allSongs;
    private List<Song> recentSongs;
    private List<Song> favoriteSongs;
    /**
     * These flags are set by serviceReceiver before a reload and cleared in
     * LoadSongsTask.onPostExecute. A cancelled AsyncTask skips onPostExecute, so the flags stay
     * set for the next load.
     */
    private boolean queueChanged;
    private boolean favoritesChanged;
    private RelativeLayout backgroundLayout;
    private LinearLayout contentLayout;
    private ImageView closeButton;
    private ImageView openPlaylistButton;
    private TextView titleText;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private SeekBar progressBar;
    private ImageView playModeButton;
    private ImageView previousButton;
    private ImageView nextButton;
    private ImageView playPauseButton;
    private ImageView favoriteButton;
    private RecyclerView playlistView;
    private PlaylistAdapter playlistAdapter;
    private FloatingWindow windowHelper;
    private ProgressHandler handler;
    private LoadSongsTask loadTask;
    private OnFloatMusicListener floatListener;
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The player is hidden only for the listed close reasons, such as the home key or
            // recent apps; any other reason is ignored.
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                String reason = intent.getStringExtra("reason");
                if ("homekey".equals(reason) || "recentapps".equals(reason) || "lock".equals(reason) || "assist".equals(reason)) {
                    hide();
                }
            }
        }
    };
    private BroadcastReceiver serviceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The action strings are read from the controller each time a broadcast arrives. Each
            // of the three registered actions triggers a different partial refresh, and the first
            // and third also mark cached lists stale and start a new load.
            PlayerController service = getService();
            if (service != null) {
                if (service.getAlbum().equals(action)) {
                    refreshAll();
                    queueChanged = true;
                    loadSongs();
                } else if (service.getTitle().equals(action)) {
                    updatePlayPauseIcon();
                } else if (service.getLyrics().equals(action)) {
                    updateFavoriteIcon();
                    favoritesChanged = true;
                    loadSongs();
                }
            }
        }
    };

    public FloatingPlayerView(Context context) {
        super(context);
        this.context = context;
        // windowHelper must exist before initViews, which sets a margin from the screen width.
        // handler is created first so that the refresh inside initViews can post its first
        // progress message.
        windowHelper = new FloatingWindow(context);
        handler = new ProgressHandler(this);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        initViews();
        bindListeners();
        registerReceivers();
    }

    private void bindListeners() {
        // 背景点击隐藏
        backgroundLayout.setOnClickListener(this);
        // 关闭按钮点击
        closeButton.setOnClickListener(this);
        // 播放列表按钮
        openPlaylistButton.setOnClickListener(this);
        // 标题点击
        titleText.setOnClickListener(this);
        // 播放模式
        playModeButton.setOnClickListener(this);
        // 播放/暂停
        playPauseButton.setOnClickListener(this);
        // 上一首
        previousButton.setOnClickListener(this);
        // 下一首
        nextButton.setOnClickListener(this);
        // 喜欢
        favoriteButton.setOnClickListener(this);
        // 长按关闭
        closeButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press stops playback when a controller exists, then calls exit on the
                // service singleton. Returning true keeps the press from also counting as a click.
                if (getService() != null) {
                    getService().stop();
                }
                MusicService2.getInstance().exit();
                return true;
            }
        });
        // 进度条
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (getService() != null) {
                    // The seek happens only when the user lets go of the thumb, so dragging the
                    // bar does not send a seek for every step.
                    getService().seekTo(seekBar.getProgress());
                }
            }
        });

    }

    // 列表初始化
    private void setupPlaylist() {
        playlistAdapter = new PlaylistAdapter(context);
        playlistView.setAdapter(playlistAdapter);

        // Each group gets true as its last argument only when its position 0 to 3 matches the
        // stored index, and group ids 1 to 4 are one higher than that position. The groups start
        // empty with count 0 until loadSongs fills them.
        int mode = MusicService2.getOpenGroupIndex(context);
        MusicGroup group1 = new MusicGroup(1, getResources().getString(StringRes.play_queue), new ArrayList<Song>(), 0, mode == 0);
        MusicGroup group2 = new MusicGroup(2, getResources().getString(StringRes.all_songs), new ArrayList<Song>(), 0, mode == 1);
        MusicGroup group3 = new MusicGroup(3, getResources().getString(StringRes.recently_played), new ArrayList<Song>(), 0, mode == 2);
        MusicGroup group4 = new MusicGroup(4, getResources().getString(StringRes.favorite_songs), new ArrayList<Song>(), 0, mode == 3);
        List<MusicGroup> groups = new ArrayList<>();
        groups.add(group1);
        groups.add(group2);
        groups.add(group3);
        groups.add(group4);
        playlistAdapter.setGroups(groups);
        loadSongs();
    }

    private void registerReceivers() {
        // 系统广播
        context.registerReceiver(closeReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        // 播放服务状态变化广播
        PlayerController service = getService();
        // With no controller yet, serviceReceiver stays unregistered and its unregister later
        // throws, which onDetachedFromWindow catches.
        if (service != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(service.getAlbum());
            filter.addAction(service.getTitle());
            filter.addAction(service.getLyrics());
            context.registerReceiver(serviceReceiver, filter);
        }
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(LayoutRes.floating_player, this, true);

        // 获取控件
        backgroundLayout = findViewById(IdRes.background_layout);
        contentLayout = findViewById(IdRes.content_layout);
        closeButton = findViewById(IdRes.close_button);
        openPlaylistButton = findViewById(IdRes.open_playlist_button);
        titleText = findViewById(IdRes.title_text);
        currentTimeText = findViewById(IdRes.current_time_text);
        totalTimeText = findViewById(IdRes.total_time_text);
        progressBar = findViewById(IdRes.progress_bar);
        playModeButton = findViewById(IdRes.play_mode_button);
        previousButton = findViewById(IdRes.previous_button);
        nextButton = findViewById(IdRes.next_button);
        playPauseButton = findViewById(IdRes.play_pause_button);
        favoriteButton = findViewById(IdRes.favorite_button);
        playlistView = findViewById(IdRes.playlist_view);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        // A left margin of a quarter of the screen width, for example 270 px on a 1080 px screen,
        // leaves that strip uncovered by the content panel.
        layoutParams.setMargins(windowHelper.getScreenWidth() / 4, 0, 0, 0);
        contentLayout.setLayoutParams(layoutParams);

        setupPlaylist();

        refreshAll();
    }

    private void loadSongs() {
        // Only a task that is already running is cancelled, and cancel(true) may interrupt its
        // background thread. A new task always starts, so it picks up the latest stale flags.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
        loadTask = new LoadSongsTask(this);
        loadTask.execute();
    }

    private void updateFavoriteIcon() {
        if (favoriteButton != null && getService() != null) {
            favoriteButton.setImageResource(getService().isPlaying() ? DrawableRes.ic_favorite_on : DrawableRes.ic_favorite_off);
        }
    }

    private void refreshAll() {
        updateTitle();
        updateFavoriteIcon();
        updatePlayModeIcon();
        updatePlayPauseIcon();
    }

    private void updatePlayModeIcon() {
        if (getService() == null) return;
        int playMode = getService().getPlayMode();
        // Modes 0 to 3 map to the order, loop, single and shuffle icons. Any other value leaves
        // the current icon unchanged.
        switch (playMode) {
            case 0:
                playModeButton.setImageResource(DrawableRes.ic_play_mode_order);
                break;
            case 1:
                playModeButton.setImageResource(DrawableRes.ic_play_mode_loop);
                break;
            case 2:
                playModeButton.setImageResource(DrawableRes.ic_play_mode_single);
                break;
            case 3:
                playModeButton.setImageResource(DrawableRes.ic_play_mode_shuffle);
                break;
        }
    }

    private void updatePlayPauseIcon() {
        if (playPauseButton != null && getService() != null) {
            playPauseButton.setImageResource(getService().isReady() ? DrawableRes.ic_pause : DrawableRes.ic_play);
        }

        // Message 0 makes ProgressHandler refresh the seek bar and time labels at once, and
        // polling continues only while the controller reports ready.
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
    }

    // 当前队列 ========================================================================
    private List<Song> getQueueList() {
        List<Song> queueList = new ArrayList<>();
        try {
            if (getService() != null) {
                // Songs are copied into a fresh list so the cached field is a distinct list
                // object. Any exception is logged and yields an empty or partial list instead of
                // failing the load.
                queueList.addAll(getService().getHistory());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return queueList;
    }

    private int getQueuePosition() {
        if (getService() != null) {
            return getService().getCurrentIndex();
        }
        // -1 stands for no controller, and it is passed on to the adapter as the queue position.
        return -1;
    }

    // 所有歌曲 ========================================================================
    private List<Song> getAllMusicList() {
        List<Song> allMusicList = new ArrayList<>();
        try {
            if (getService() != null) {
                allMusicList.addAll(getService().getSongList());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return allMusicList;
    }

    private Song getCurrentMusic() {
        if (getService() != null) {
            return getService().getCurrentSong();
        }
        return null;
    }

    private long getCurrentMusicId() {
        Song currentMusic = getCurrentMusic();
        if (currentMusic != null) {
            return currentMusic.getId();
        }
        // -1 stands for no current song and goes to the adapter together with the queue position.
        return -1;
    }

    // 最近播放 ========================================================================
    private List<Song> getRecentlyList() {
        List<Song> recentlyList = new ArrayList<>();
        try {
            if (getService() != null) {
                recentlyList.addAll(getService().getPlaylist());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return recentlyList;
    }

    // 我喜欢的 ========================================================================
    private List<Song> getFavoriteList() {
        List<Song> favoriteList = new ArrayList<>();
        try {
            if (getService() != null) {
                favoriteList.addAll(getService().getSavedList());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return favoriteList;
    }

    private PlayerController getService() {
        // The controller is looked up on every call rather than cached, so callers always see what
        // the singleton currently holds, which may be null.
        return MusicService2.getInstance().getController();
    }

    // 方法 =========================================================================
    public void removeFromWindow() {
        if (windowHelper != null) {
            windowHelper.removeView(this);
        }
    }

    public void hide() {
        if (floatListener != null) {
            // With a listener, it is asked to slide the panel from 0 to this view's width with
            // open false. Without one, the view is removed at once.
            floatListener.onSlide(this, 0, getWidth(), false);
        } else {
            removeFromWindow();
        }
    }

    /**
     * Removing and then re-adding the view attaches it again. The detach in between unregisters
     * the receivers, so they are registered again here.
     */
    public void release() {
        if (windowHelper != null) {
            windowHelper.removeView(this);
            windowHelper.addView(this);
            registerReceivers();
        }
    }

    public void updateTitle() {
        if (titleText != null && getCurrentMusic() != null) {
            titleText.setText(getCurrentMusic().getTitle());
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key hides the player, but the event is still passed on to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            hide();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdRes.background_layout) {
            // 隐藏播放界面
            hide();
        } else if (id == IdRes.close_button) {
            hide();
        } else if (id == IdRes.title_text || id == IdRes.open_playlist_button) {
            // 标题或播放列表按钮
            if (getService() != null) {
                getService().pause();
            }
            hide();
        } else if (id == IdRes.play_mode_button) {
            // 播放模式
            if (getService() != null) {
                getService().playPrevious();
                updatePlayModeIcon();
            }
        } else if (id == IdRes.play_pause_button) {
            // 播放/暂停
            if (getService() != null) {
                getService().playNext();
            }
        } else if (id == IdRes.previous_button) {
            // 上一首
            if (getService() != null) {
                getService().setShuffle(false);
            }
        } else if (id == IdRes.next_button) {
            // 下一首
            if (getService() != null) {
                getService().setShuffle(true);
            }
        } else if (id == IdRes.favorite_button) {
            // 喜欢
            if (getService() != null) {
                getService().play();
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 屏幕旋转，关闭界面
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                // Only landscape hides the player; portrait changes nothing.
                hide();
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // serviceReceiver may never have been registered if there was no controller at
        // construction, and unregisterReceiver then throws IllegalArgumentException. Catching it
        // keeps detaching from failing.
        try {
            context.unregisterReceiver(closeReceiver);
            context.unregisterReceiver(serviceReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A load still in progress is cancelled so its onPostExecute does not run against a
        // detached view.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The down point is recorded for onTouchEvent. Once the finger has moved horizontally more
        // than the touch slop, the gesture is taken from child views; vertical movement is left to
        // children such as the playlist.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getRawX() - downRawX) > touchSlop) {
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // 向右滑动
                translationX = event.getRawX() - downRawX;
                // 到最左侧则恢复
                if (translationX < 0) {
                    translationX = 0;
                }
                setViewTranslationX(translationX);
                // The panel fades as it slides: an offset of 300 px gives alpha 0.7.
                setAlpha(1 - (translationX / 1000));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (floatListener != null) {
                    // The decision uses the raw distance from the down point, not the clamped
                    // translationX. A down at 100 and an up at 350 give 250, which is over 200, so
                    // the panel slides out to three quarters of the screen width with open false.
                    // Otherwise it slides back to 0 with open true.
                    if ((event.getRawX() - downRawX) > 200) {
                        if (windowHelper != null) {
                            floatListener.onSlide(this, translationX, windowHelper.getScreenWidth() * 0.75f, false);
                        }
                    } else {
                        floatListener.onSlide(this, translationX, 0, true);
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    // 监听 ========================================================================
    public void setOnFloatMuiscListener(OnFloatMusicListener listener) {
        floatListener = listener;
    }

    public void setViewTranslationX(float translationX) {
        if (contentLayout != null) {
            contentLayout.setTranslationX(translationX);
        }
    }

    // 接口 ========================================================================
    public interface OnFloatMusicListener {
        void onSlide(FloatingPlayerView view, float start, float end, boolean open);
    }

    // 类 ==========================================================================
    private static class LoadSongsTask extends AsyncTask<Void, Void, List<MusicGroup>> {
        /**
         * A weak reference keeps a pending task from holding the view in memory, so every use
         * checks get() for null.
         */
        private WeakReference activityRef;

        public LoadSongsTask(FloatingPlayerView activity) {
            activityRef = new WeakReference(activity);
        }

        @Override
        protected List<MusicGroup> doInBackground(Void[] params) {
            FloatingPlayerView activity = (FloatingPlayerView) activityRef.get();
            if (activity != null && activity.context != null) {
                int mode = MusicService2.getOpenGroupIndex(activity.context);
                if (isCancelled()) {
                    return null;
                }
                if (activity.queueSongs == null || activity.queueChanged) {
                    activity.queueSongs = activity.getQueueList();
                }
                MusicGroup group1 = new MusicGroup(1, activity.getResources().getString(StringRes.play_queue), activity.queueSongs, activity.queueSongs.size(), mode == 0);
                if (isCancelled()) {
                    return null;
                }
                if (activity.allSongs == null) {
                    activity.allSongs = activity.getAllMusicList();
                }
                MusicGroup group2 = new MusicGroup(2, activity.getResources().getString(StringRes.all_songs), activity.allSongs, activity.allSongs.size(), mode == 1);
                if (isCancelled()) {
                    return null;
                }
                if (activity.recentSongs == null || activity.queueChanged) {
                    activity.recentSongs = activity.getRecentlyList();
                }
                MusicGroup group3 = new MusicGroup(3, activity.getResources().getString(StringRes.recently_played), activity.recentSongs, activity.recentSongs.size(), mode == 2);
                if (isCancelled()) {
                    return null;
                }
                if (activity.favoriteSongs == null || activity.favoritesChanged) {
                    activity.favoriteSongs = activity.getFavoriteList();
                }
                MusicGroup group4 = new MusicGroup(4, activity.getResources().getString(StringRes.favorite_songs), activity.favoriteSongs, activity.favoriteSongs.size(), mode == 3);
                List<MusicGroup> groups = new ArrayList<>();
                groups.add(group1);
                groups.add(group2);
                groups.add(group3);
                groups.add(group4);
                return groups;
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<MusicGroup> musicGroups) {
            super.onPostExecute(musicGroups);
            FloatingPlayerView activity = (FloatingPlayerView) activityRef.get();
            if (activity != null && musicGroups != null) {
                if (activity.playlistAdapter != null) {
                    // The current song id and queue position are read on the main thread just
                    // before the new groups are handed to the adapter.
                    activity.playlistAdapter.setPlaying(activity.getCurrentMusicId(), activity.getQueuePosition());
                    activity.playlistAdapter.setGroups(musicGroups);
                }
                activity.queueChanged = false;
                activity.favoritesChanged = false;
            }
        }
    }

    private static class ProgressHandler extends Handler {
        private WeakReference activityRef;

        public ProgressHandler(FloatingPlayerView activity) {
            // Bound to the main looper, so handleMessage can touch the seek bar and text views
            // directly.
            super(Looper.getMainLooper());
            activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FloatingPlayerView activity = (FloatingPlayerView) activityRef.get();
            if (activity == null) {
                return;
            }
            if (msg.what == 0) {
                if (activity.getService() == null) {
                    return;
                }
                // Position and duration are cast to int for the SeekBar. The max is reset on every
                // tick, so a new song's duration takes effect on the next poll.
                int progress = (int) activity.getService().getPosition();
                int duration = (int) activity.getService().getDuration();
                if (activity.progressBar != null && activity.currentTimeText != null && activity.totalTimeText != null) {
                    activity.progressBar.setMax(duration);
                    activity.progressBar.setProgress(progress);
                    activity.currentTimeText.setText(MusicService2.formatTime(progress));
                    activity.totalTimeText.setText(MusicService2.formatTime(duration));
                }
                // The handler reschedules itself one second later only while isReady() is true.
                // Once that is false, polling stops until updatePlayPauseIcon sends another
                // message.
                if (activity.getService().isReady()) {
                    sendEmptyMessageDelayed(0, 1000);
                }
            }
        }
    }
}
