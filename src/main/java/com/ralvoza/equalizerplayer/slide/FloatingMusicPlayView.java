/*
 * Builds a floating overlay panel, owned by the music service, that shows the current track with
 * transport buttons and four expandable song lists: all songs, the current queue, recently added
 * songs and favourites. The constructors inflate the layout and call initViews to bind the views.
 * initData then fills the lists from the shared application object, registers broadcast receivers
 * and restores the panel saved under .KEY_FLOATING_PLAY_MODE. Button and list-item taps mostly act
 * by sending broadcasts or calling ServiceBinder, and the inner PlaybackEventReceiver hears those
 * broadcasts and refreshes the lists, the highlight and the track info. Horizontal drags move the
 * panel, and on release it is animated open or closed.
 */
package com.ralvoza.equalizerplayer.slide;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.player.FloatingWindow;

import com.ralvoza.equalizerplayer.MainActivity;
import com.fenvaro.musicplayer5.service.MusicService;
import com.ralvoza.equalizerplayer.MyApplication;
import com.ralvoza.equalizerplayer.R;
import com.ralvoza.equalizerplayer.model.Music;
import com.ralvoza.equalizerplayer.view.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import unnamed.SeekBarListener;
import unnamed.PlaylistLoader;
import unnamed.SlideUpdateListener;
import unnamed.SlideAnimatorListener;
import unnamed.MusicLoader;
import unnamed.CloseDialogReceiver;
import unnamed.DurationFormatter;
import unnamed.ProgressTask;
import unnamed.FavoriteAdapter;
import unnamed.FloatingPanelListener;
import unnamed.MusicListUtils;
import unnamed.PlaylistAdapter;
import unnamed.RecentAdapter;
import unnamed.AppUtils;
import unnamed.ToastUtil;
import unnamed.TrackQuery;
import unnamed.Logger;
import unnamed.ServiceBinder;
import unnamed.FavoriteChangedEvent;
import unnamed.MusicUpdateEvent;
import app.musicplayer.ui.MusicPrefs;
import unnamed.MusicItemClickListener;
import unnamed.PlaybackObserver;
import unnamed.SelectionBuilder;
import unnamed.TimeFormatter;
import unnamed.AllSongsAdapter;
import unnamed.FavoritesStore;
import org.greenrobot.eventbus.EventBus;

/**
 * Acts as click listener for its own views, as item-click target for all four list adapters and as
 * a floating-panel listener. Helper objects such as SeekBarListener and ProgressTask are handed
 * this instance at field initialisation, and the static accessors below take an instance and
 * return one of its fields.
 */
public class FloatingMusicPlayView
  extends LinearLayout
  implements View.OnClickListener, MusicItemClickListener, FloatingPanelListener
{
  /**
   * Application object whose playlist, shuffledPlaylist, currentIndex and lastUpdateTime are read
   * and overwritten throughout this class, so every change made here is visible through that
   * shared object.
   */
  public MyApplication app;
  /**
   * initViews binds this to R.id.recent_check, and only toggleRecentPanel changes it; the
   * all-songs panel uses allSongsCheckBox instead.
   */
  public CheckBox allSongsCheck;
  public AllSongsAdapter allSongsAdapter;
  public CheckBox allSongsCheckBox;
  public RecyclerView allSongsList;
  public TextView allSongsCount;
  public RadioButton allSongsRadio;
  public RelativeLayout allSongsTab;
  public TextView artistText;
  public RelativeLayout backgroundLayout;
  public CheckBox playlistCheck;
  public CheckBox favoriteCheck;
  public final String tag = "FloatingMusicPlayView";
  public FavoriteAdapter favoriteAdapter;
  public TextView favoriteCount;
  public RecyclerView favoriteListView;
  public RadioButton favoriteRadio;
  public RelativeLayout favoriteTab;
  public FloatingWindow controller;
  public Context context;
  public TextView durationText;
  public ImageButton favoriteButton;

  /**
   * Raw screen coordinates of the last ACTION_DOWN seen by onInterceptTouchEvent. onTouchEvent
   * measures drag distance from touchDownX, and touchDownY is stored alongside it.
   */
  public float touchDownX = 0.0F;
  public float touchDownY = 0.0F;

  public ImageView closeButton;
  public ImageButton modeButton;
  public ImageButton nextButton;
  public ImageView openMainButton;
  public ImageButton playPauseButton;
  public TextView playlistCount;
  public RecyclerView playlistListView;
  /**
   * The receiver currently registered for playback actions, or null. initData unregisters an
   * earlier one before replacing it, and unregisterReceivers sets it back to null.
   */
  public PlaybackEventReceiver playbackReceiver;
  public PlaylistAdapter playlistAdapter;
  public RelativeLayout playlistTab;
  public RadioButton playlistRadio;
  public ImageButton previousButton;
  public SeekBar progressBar;
  public TextView progressTimeText;
  public View rootView;
  /**
   * Position read from preferences in updatePlayInfo. It is divided by 1000 for the time text and
   * used as-is for the seek bar, whose maximum is the track duration.
   */
  public int savedProgress;
  public RelativeLayout slidePanel;
  public TextView trackTitleText;
  public TextView titleText;
  public MusicService musicService;
  public FloatingMusicListener floatingListener;


  /**
   * Values used both for playMode and for the saved .KEY_FLOATING_PLAY_MODE preference. Because
   * they are final fields with constant initialisers, they are compile-time constants and can
   * serve as case labels in the switches below.
   */
  public final int modeAllSongs = 0;
  public final int modePlaylist = 1;
  public final int modeRecent = 2;
  public final int modeFavorite = 3;
  public final int modeNone = 4;


  /**
   * The list from which the current playback was started. Item clicks set it, and initData
   * overwrites it with the saved preference, defaulting to modeNone when nothing is stored.
   */
  public int playMode = modePlaylist;
  /**
   * The loaders clear and refill these two list instances in place rather than replacing them, and
   * the adapters are built around these same instances.
   */
  public List<Music> recentList = new ArrayList();
  public List<Music> favoriteList = new ArrayList();
  public RecyclerView recentListView;
  public RecentAdapter recentAdapter;
  public TextView recentCount;
  public RelativeLayout recentTab;
  public RadioButton recentRadio;
  /**
   * Scaled touch slop in pixels, set at the end of initData. Until then it is 0, so any horizontal
   * movement at all would be intercepted.
   */
  public int touchSlop;
  /**
   * Last panel offset written during a drag; the release animations start from this value.
   */
  public float translationX = 0.0F;

  /**
   * Handler on the constructing thread. progressTask is posted on it 100 ms after initViews and
   * again after play, next and previous broadcasts, with any pending post removed first.
   */
  public Handler handler = new Handler();
  /**
   * These three are created by field initialisers, which run before the constructor body, so they
   * receive this instance before any view has been bound.
   */
  public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBarListener(this);
  /**
   * Registered for CLOSE_SYSTEM_DIALOGS in initData and set to null by unregisterReceivers once
   * unregistered.
   */
  public BroadcastReceiver closeDialogReceiver = new CloseDialogReceiver(this);
  public Runnable progressTask = new ProgressTask(this);

  /**
   * Inflates the layout into a full-size, right-aligned child with no margin, creates the
   * FloatingWindow controller, then binds views and loads data. initViews must run before initData
   * because initData writes to the bound views.
   */
  public FloatingMusicPlayView(MusicService service, MyApplication application)
  {
    super(service);
    this.context = service;
    this.app = application;
    musicService = service;

    // The floating view fills the overlay window.
    LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    LayoutInflater inflater = LayoutInflater.from(service);
    rootView = inflater.inflate(R.layout.floating_music_play_view, null);
    layoutParams.setMargins(0, 0, 0, 0);
    // The other constructor uses TOP | RIGHT.
    layoutParams.gravity = Gravity.RIGHT;
    addView(rootView, layoutParams);
    // The controller has to exist before initData, because updatePanelMargin reads its screen
    // width.
    controller = new FloatingWindow(getContext());

    initViews();


    initData();
  }

  /**
   * Same set-up as the first constructor, except that the content is anchored top-right and pushed
   * down by topMargin when isFeatureEnabled allows it. For example, applyTopMargin true with
   * topMargin 48 gives a top margin of 48 only if AppUtils.isOffsetEnabled() is also true;
   * otherwise the margin is 0.
   */
  public FloatingMusicPlayView(MusicService service, boolean applyTopMargin, int topMargin, MyApplication application)
  {
    super(service);
    this.context = service;
    musicService = service;
    this.app = application;

    LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    LayoutInflater inflater = LayoutInflater.from(service);
    rootView = inflater.inflate(R.layout.floating_music_play_view, null);
    if (isFeatureEnabled(applyTopMargin)) {
      layoutParams.setMargins(0, topMargin, 0, 0);
    } else {
      layoutParams.setMargins(0, 0, 0, 0);
    }
    layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
    addView(rootView, layoutParams);
    controller = new FloatingWindow(getContext());

    initViews();


    initData();
  }



  //初始化数据
  public final void initData() {
    {
      // The all-songs list is loaded once per application and shared; later views reuse it unless
      // it is empty.
      if (app.shuffledPlaylist == null || app.shuffledPlaylist.isEmpty()) {
        // The field is given a new empty list before loading starts. If MusicLoader.loadAll
        // throws, the list is left empty rather than null, and the adapter below still receives a
        // list.
        try
        {
          //音乐数据
          app.shuffledPlaylist = new ArrayList();
          app.shuffledPlaylist.addAll(MusicLoader.loadAll(app));
        } catch (Exception e) {
          Logger.log("测试", "异常#FloatingMusicPlayView#initData#获取所有歌曲" + e.getMessage());
        }
      }

      // The queue list further down is given a plain LinearLayoutManager, but that is then
      // replaced by a WrapContentLinearLayoutManager before its adapter is set.
      LinearLayoutManager layoutManager = new LinearLayoutManager(context);


      allSongsList.setLayoutManager(layoutManager);
      //设置适配器
      allSongsAdapter = new AllSongsAdapter(context, app.shuffledPlaylist);
      allSongsList.setAdapter(allSongsAdapter);
      if (app.shuffledPlaylist != null)
      {
        //设置文本内容
        allSongsCount.setText(" (" + app.shuffledPlaylist.size() + ") ");
      }



      layoutManager = new LinearLayoutManager(context);
      playlistListView.setLayoutManager(layoutManager);

      //获取歌单列表数据
      getCurrentList();


      // The adapter is built after getCurrentList has reloaded app.playlist from the service, so
      // it starts out showing the service's queue.
      playlistAdapter = new PlaylistAdapter(context, app.playlist);
      playlistListView.setLayoutManager(new WrapContentLinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false));
      playlistListView.setAdapter(playlistAdapter);
      if ((app != null) && (app.playlist != null))
      {
        playlistCount.setText(" (" + app.playlist.size() + ") ");
      }


      // Stores the service's current audio id in lastUpdateTime and looks up that id's position in
      // app.playlist with ServiceBinder.indexOf. Every list highlight set below uses the resulting
      // currentIndex.
      app.lastUpdateTime = musicService.getAudioId();
      app.currentIndex = ServiceBinder.indexOf(app.playlist, app.lastUpdateTime);
      Logger.log("测试", "当前音乐id为：" + app.lastUpdateTime + " 当前的位置为：" + app.currentIndex);

      //最近的播放列表
      layoutManager = new LinearLayoutManager(context);
      recentListView.setLayoutManager(layoutManager);

      // Refills recentList in place before the adapter is created around it; favoriteList is
      // handled the same way below.
      getRecentlyList();


      recentAdapter = new RecentAdapter(context, recentList);
      recentListView.setAdapter(recentAdapter);
      recentCount.setText(" (" + recentList.size() + ") ");


      //获取最喜欢的音乐
      layoutManager = new LinearLayoutManager(context);
      favoriteListView.setLayoutManager(layoutManager);

      getFavoriteListSongs();

      favoriteAdapter = new FavoriteAdapter(context, favoriteList);
      favoriteListView.setAdapter(favoriteAdapter);

      if ((app != null) && (app.getCurrentMusic() != null))
      {
        titleText.setText(app.getCurrentMusic().getTitle());
      }
      //设置文本
      favoriteCount.setText(" (" + favoriteList.size() + ") ");

      // All four adapters report item taps back to this view, which routes them to the matching
      // on...ItemClick callback.
      recentAdapter.setOnItemClickListener(this);
      //播放列表监听
      allSongsAdapter.setOnItemClickListener(this);
      favoriteAdapter.setOnItemClickListener(this);
      playlistAdapter.setOnItemClickListener(this);

      //更新播放信息的内容
      updatePlayInfo();



      //创建一个过滤器
      IntentFilter intentFilter = new IntentFilter();
      //功能命令的广播内容
      intentFilter.addAction("cn.voilet.musicplaypro.musicservicecommand.next");
      intentFilter.addAction("cn.voilet.musicplaypro.musicservicecommand.previous");
      intentFilter.addAction("cn.voilet.musicplaypro.musicservicecommand.stop");
      intentFilter.addAction("cn.voilet.musicplaypro.musicservicecommand.notification_play_pause");
      //点击切换播放暂停
      intentFilter.addAction("cn.voilet.musicplaypro.action.slide.TOGGLE_PLAY_ACTION");
      //更新播放进度
      intentFilter.addAction("cn.voilet.musicplaypro.action.slide.UPDATE_PLAY_PROGRESS");
      intentFilter.addAction("cn.voilet.musicplaypro.action.slide.WAKE_EXIT_PAUSE_ACTION");
      //更新音乐播放列表
      intentFilter.addAction("cn.voilet.musicplaypro.action.slide.UPDATE_LISTVIEW_ACTION");
      intentFilter.addAction("cn.voilet.musicplaypro.UPDATE_MUSIC_INFO");
      //更新模式状态
      intentFilter.addAction("musicplayer5.widgetandslide.action.UPDATE_MUSIC");
      //添加到喜欢列表
      intentFilter.addAction("cn.voilet.musicplaypro.action.ADDTO_FRAVORITE");
      // Without this step, a repeated initData would leave the earlier receiver registered as
      // well, and every broadcast would then be handled twice.
      if (this.playbackReceiver != null) {
        this.context.unregisterReceiver(this.playbackReceiver);
      }
      this.playbackReceiver = new PlaybackEventReceiver();
      //注册上下文的监听器
      this.context.registerReceiver(this.playbackReceiver, intentFilter);
      // This view registers with the PlaybackObserver singleton until it is detached.
      PlaybackObserver.getInstance().register(this);

      //关闭系统对话框的广播接收者
      //ACTION_CLOSE_SYSTEM_DIALOGS
      this.context.registerReceiver(this.closeDialogReceiver, new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS"));

      //设置选中的界面内容
      refreshCurrentList();

      if (app != null) {
        //更新播放模式内容
        updateModeIcon();
      }


      // The stored value picks the panel to expand (modeNone expands none) and also becomes
      // playMode, so later highlights follow it.
      playMode = (Integer) MusicPrefs.get(context, ".KEY_FLOATING_PLAY_MODE", modeNone);
      applyPlayMode(playMode);

      //设置面板的左边距
      updatePanelMargin();
      touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

  }



  /**
   * 更新模式图标
   */
  public void updateModeIcon() {
    if (modeButton != null) {
      // The icon is chosen from the service's shuffle and repeat modes, tested in order. Shuffle 2
      // with repeat 0 shows floating_mode_shuffle. Shuffle 1 with repeat 2 fails every earlier
      // test and reaches the repeat-2 branch, showing floating_mode_repeat_all. A combination that
      // matches nothing, such as shuffle 1 with repeat 1, falls back to the normal icon.
      if ((musicService.getShuffleMode() == 0) && (musicService.getRepeatMode() == 0))
      {
        Drawable drawable = getResources().getDrawable(R.drawable.floating_mode_normal);
        modeButton.setImageDrawable(drawable);
      } else if ((musicService.getShuffleMode() == 0) && (musicService.getRepeatMode() == 1))
      {
        Drawable drawable = getResources().getDrawable(R.drawable.floating_mode_repeat_one);
        modeButton.setImageDrawable(drawable);
      }
      else if ((musicService.getShuffleMode() == 2) && (musicService.getRepeatMode() == 0))
      {
        Drawable drawable = getResources().getDrawable(R.drawable.floating_mode_shuffle);
        modeButton.setImageDrawable(drawable);
      } else if ((musicService.getShuffleMode() == 1) && (musicService.getRepeatMode() == 0))
      {
        Drawable drawable = getResources().getDrawable(R.drawable.floating_mode_shuffle_all);
        modeButton.setImageDrawable(drawable);
      }
      else if ((musicService.getShuffleMode() == 2) && (musicService.getRepeatMode() == 1))
      {
        Drawable drawable = getResources().getDrawable(R.drawable.floating_mode_shuffle_repeat_one);
        modeButton.setImageDrawable(drawable);
      } else if (musicService.getRepeatMode() == 2)
      {
        Drawable drawable = getResources().getDrawable(R.drawable.floating_mode_repeat_all);
        modeButton.setImageDrawable(drawable);
      } else {
        Drawable drawable = getResources().getDrawable(R.drawable.floating_mode_normal);
        modeButton.setImageDrawable(drawable);
      }
    }
  }


  /**
   * 获取当前队列数据
   */
  private List<Music> getCurrentList() {

    // Reloads the queue from the service into the existing app.playlist when there is one, keeping
    // the same list instance; a null list is replaced by a new one first.
    try {
      //应用数据的播放的列表数据
      if (app.playlist != null)
      {
        app.playlist.clear();
        app.playlist.addAll(PlaylistLoader.load(context, musicService));
      } else {
        app.playlist = new ArrayList();
        app.playlist.addAll(PlaylistLoader.load(context, musicService));
      }
    }
    catch (Throwable e) {
      Logger.log("", "Error##" + e.getMessage());
    }

    //测试打印数据
    Logger.log("测试", "侧滑列表加载当前队列歌曲成功！长度为：" + app.playlist.size() + " Queue长度为：" + musicService.getSongList().size());
    return app.playlist;
  }

  //获取最喜欢的列表
  private List<Music> getFavoriteList() {
    if (favoriteList != null) {
      favoriteList.clear();
    }
    List<Music> favorites = new ArrayList();
    try {
      if (app.shuffledPlaylist != null) {
        for (int i = 0; i < app.shuffledPlaylist.size(); ++i) {
          if (app.shuffledPlaylist.get(i).isFavorite()) {
            favorites.add(app.shuffledPlaylist.get(i));
          }
        }
      }
      favoriteList.addAll(favorites);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return favorites;
  }

  /**
   * Rebuilds favoriteList from the tracks of the favourite playlist, whose id ServiceBinder
   * reports, fetched through TrackQuery. It returns the field itself, so callers pass to setData
   * the same instance that favoriteCount counts. When context or app is null, the list is left
   * empty.
   */
  private List<Music> getFavoriteListSongs() {
    if (favoriteList != null) {
      favoriteList.clear();
    }
    if ((context != null) && (app != null)) {
      long favoritePlaylistId = ServiceBinder.getFavoritePlaylistId(context);
      //查询歌曲信息
      ArrayList<Music> songs = TrackQuery.query(context, String.valueOf(favoritePlaylistId), null, null, null, false);
      //歌曲信息
      this.favoriteList.addAll(songs);
    }
    return this.favoriteList;
  }

  //获取最近列表信息
  private List<Music> getRecentlyList() {
    if (recentList != null) {
      recentList.clear();
    }

    ArrayList<Music> songs = new ArrayList<>();


    // The selection first excludes empty titles, then appends whatever
    // SelectionBuilder.build(true) returns, and finally restricts DATE_ADDED below.
    StringBuilder selection = new StringBuilder();
    selection.append("title != ''");
    selection.append(SelectionBuilder.build(true));
    Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

    //周数换算为秒
    int range = ServiceBinder.getInt(MyApplication.getInstance(), "numweeks", 2) * 604800;
    // DATE_ADDED is stored in seconds, so the cutoff is the current time in seconds minus range.
    // With the default numweeks of 2, range is 2 × 604800 = 1209600 seconds, so only tracks added
    // in the last 14 days pass.
    selection.append(" AND " + MediaStore.Audio.Media.DATE_ADDED + ">" + (System.currentTimeMillis() / 1000 - range));


    // Columns requested from MediaStore for each track. MusicLoader.fromCursor turns the resulting
    // cursor, sorted by title_key, into Music objects.
    String[] projection = {
            MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.ARTIST_ID, MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.SIZE};
    // When app is null nothing is queried, and both the returned list and recentList stay empty;
    // after a failed query they stay empty as well.
    if (app != null)
      try
      {
        //最近播放list
        List recentSongs = MusicLoader.fromCursor(ServiceBinder.query(MyApplication.getInstance(), uri, projection,
                selection.toString(), null, "title_key"));
        songs.addAll(recentSongs);
        recentList.addAll(songs);
        Logger.log("测试--", "#FloatingMusicPlayView#getRecentlyList#recentsongs长度为：" + recentSongs.size());
      }
      catch (Exception e)
      {
        Logger.log("测试", "--异常#FloatingMusicPlayView#getRecentlyList#" + e.getMessage());
      }
    // Returns a separate list that holds the same songs as recentList.
    return songs;
  }

  /**
   * Static accessors that take a view and return one of its fields directly, with no null check on
   * the view.
   */
  public static MusicService getMusicService(FloatingMusicPlayView view)
  {
    return view.musicService;
  }

  public static MyApplication getApp(FloatingMusicPlayView view)
  {
    return view.app;
  }

  public static SeekBar getProgressBar(FloatingMusicPlayView view)
  {
    return view.progressBar;
  }

  public static ImageButton getFavoriteButton(FloatingMusicPlayView view)
  {
    return view.favoriteButton;
  }

  public static View getContentView(FloatingMusicPlayView view)
  {
    return view.rootView;
  }

  public static RelativeLayout getBackgroundLayout(FloatingMusicPlayView view)
  {
    return view.backgroundLayout;
  }

  public static RelativeLayout getSlidePanel(FloatingMusicPlayView view)
  {
    return view.slidePanel;
  }

  public static FloatingWindow getController(FloatingMusicPlayView view)
  {
    return view.controller;
  }

  public static Handler getHandler(FloatingMusicPlayView view)
  {
    return view.handler;
  }

  public static TextView getTimeText(FloatingMusicPlayView view)
  {
    return view.progressTimeText;
  }

  public static Context getHostContext(FloatingMusicPlayView view)
  {
    return view.context;
  }

  /**
   * Static wrappers that run updatePlayInfo, initData, refreshPlaylists or setSelectPlayList on
   * the given view; setSelectPlayList is private, so this wrapper is the only way to reach it from
   * outside.
   */
  public static void refreshPlayInfo(FloatingMusicPlayView view)
  {
    view.updatePlayInfo();
  }

  public static int getPlayMode(FloatingMusicPlayView view)
  {
    return view.playMode;
  }

  public static void loadData(FloatingMusicPlayView view)
  {
    view.initData();
  }

  public static void refreshLists(FloatingMusicPlayView view)
  {
    view.refreshPlaylists();
  }

  public static void selectPlayList(FloatingMusicPlayView view, int mode)
  {
    view.setSelectPlayList(mode);
  }

  /**
   * 设置选中的模式
   * @param mode
   */
  private void setSelectPlayList(int mode)
  {
    Logger.log("测试", "选择的模式为：" + mode + " 当前位置为：" + this.app.currentIndex);
    // Highlights and scrolls to app.currentIndex in the list that matches mode; modeNone and
    // unknown values do nothing. The same index is used whichever list is chosen, since it is a
    // position in app.playlist, which the item-click handlers fill from the tapped list.
    switch (mode) {
      default:
        break;
      case modeFavorite:
        // The service's long audio id is cast to int before it reaches the adapter, as in every
        // setSelection call in this class.
        this.favoriteAdapter.setSelection(true, this.app.currentIndex, (int) musicService.getAudioId());
        this.favoriteListView.scrollToPosition(this.app.currentIndex);
        break;
      case modeRecent:
        //更新选择状态
        this.recentAdapter.setSelection(true, this.app.currentIndex, (int) musicService.getAudioId());
        this.recentListView.scrollToPosition(this.app.currentIndex);
        break;
      case modePlaylist:
        this.playlistAdapter.setSelection(true, this.app.currentIndex, (int) musicService.getAudioId());
        this.playlistListView.scrollToPosition(this.app.currentIndex);
        break;
      case modeAllSongs:
        this.allSongsAdapter.setSelection(true, this.app.currentIndex, (int) musicService.getAudioId());
        this.allSongsList.scrollToPosition(this.app.currentIndex);
    }
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event)
  {
    // The close animation starts from the full screen width, so no slide is visible, and the
    // event is still passed on.
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
      if (this.controller != null)
        animateSlide(this, this.controller.getScreenWidth(), this.controller.getScreenWidth(), true);
    return super.dispatchKeyEvent(event);
  }

  /**
   * Returns a quarter of the screen width, the same value updatePanelMargin uses as the panel's
   * left margin; on a 1080-pixel screen that is 270.
   */
  public int getFloatingViewWidth()
  {
    return this.controller.getScreenWidth() / 4;
  }

  @Override
  public void onClick(View view)
  {
    // Dispatches on the tapped view's id, and ids with no case, including slide_panel, are
    // ignored. Registering the slide panel still makes it clickable, so taps on it are consumed by
    // the panel.
    switch (view.getId()) {
      default:
        return;
      case R.id.recent_tab:
        toggleRecentPanel();
        return;
      case R.id.favorite_tab:
        toggleFavoritePanel();
        return;
      case R.id.playlist_tab:
        togglePlaylistPanel();
        return;
      case R.id.all_songs_tab:
        toggleAllSongsPanel();
        return;
      case R.id.favorite_button:
        // Flips the favourite state of the current song, then reloads favoriteList from the
        // playlist store so the list and its count agree. Finally it posts FavoriteChangedEvent on
        // the default EventBus for other subscribers.
        toggleFavorite(context, app.getCurrentMusic());
        favoriteAdapter.setData(getFavoriteListSongs());
        favoriteCount.setText(" (" + favoriteList.size() + ") ");
        EventBus.getDefault().post(new FavoriteChangedEvent());
        return;
      case R.id.mode_button:
        // This view only sends the request; updateModeIcon runs later, when this view's receiver
        // gets the UPDATE_MUSIC action.
        context.sendBroadcast(new Intent("cn.voilet.musicplaypro.action.CHANGE_MODE"));
        return;

      case R.id.next_button:
        //下一首
        context.sendBroadcast(new Intent("cn.voilet.musicplaypro.musicservicecommand.next"));
        return;
      case R.id.play_pause_button:
        // The icon is set from the state before the toggle: while playing it switches to the play
        // icon, matching the pause that the broadcast requests.
        if (musicService.isPlayingNow())
        {
          updatePlayButton(true);
        }
        else
        {
          updatePlayButton(false);
        }
        Intent playPauseIntent = new Intent("cn.voilet.musicplaypro.musicservicecommand.notification_play_pause");
        // A negative audio id means there is no current song. The hasSongs=false extra makes this
        // view's own receiver reload all data when the same broadcast comes back to it.
        if (musicService.getAudioId() < 0L)
        {
          playPauseIntent.putExtra("hasSongs", false);
        }
        //播放暂停
        this.context.sendBroadcast(playPauseIntent);
        return;
      case R.id.previous_button:
        //点击播放上一首
        context.sendBroadcast(new Intent("cn.voilet.musicplaypro.musicservicecommand.previous"));
        return;
      case R.id.open_main_button:
        //进入音乐主界面
        Intent openMainIntent = new Intent(this.context, MainActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed because the context is a Service, not an Activity.
        openMainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(openMainIntent);
        return;
      case R.id.title_text:
        //进入音乐主界面
        Intent titleClickIntent = new Intent(this.context, MainActivity.class);
        titleClickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(titleClickIntent);
        return;

      case R.id.close_button:
        //关闭动画
        if (this.controller != null) {
          // Close and background taps animate from the open position 0 to the full screen width,
          // passing slide true on to SlideAnimatorListener.
          animateSlide(this, 0.0F, this.controller.getScreenWidth(), true);
        }
        return;

      case R.id.background_layout:
        //点击背景关闭
        if (this.controller != null) {
          animateSlide(this, 0.0F, this.controller.getScreenWidth(), true);
        }
        return;

    }
  }



  /**
   * 视图销毁取消监听
   */
  @Override
  public void onDetachedFromWindow() {
    // Undoes the registrations made in initData: both receivers, the PlaybackObserver entry and
    // any pending progressTask post.
    super.onDetachedFromWindow();
    //解注册
    unregisterReceivers();
    PlaybackObserver.getInstance().unregister(this);
    this.handler.removeCallbacks(this.progressTask);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event)
  {
    boolean intercept = false;
    // Takes the gesture away from child views once the finger has moved horizontally more than
    // touchSlop from its down point. Vertical movement alone never intercepts, so the lists can
    // still scroll. For example, with a slop of 24 pixels, moving from x 500 to 530 intercepts,
    // but moving from 500 to 520 does not.
    switch (event.getAction()) {
      default:
        break;
      case MotionEvent.ACTION_MOVE:
        float deltaX = event.getRawX() - this.touchDownX;
        if (Math.abs(deltaX) > this.touchSlop)
          intercept = true;
        return intercept;
      case MotionEvent.ACTION_DOWN:
        this.touchDownX = event.getRawX();
        this.touchDownY = event.getRawY();
        return intercept;
    }

    return intercept;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    float deltaX;
    float x;
    switch (event.getAction()) {
      // Nothing is recorded on DOWN here; the drag start comes from onInterceptTouchEvent, which
      // sees the DOWN event first.
      case MotionEvent.ACTION_DOWN:
        break;
      case MotionEvent.ACTION_MOVE:
        deltaX = event.getRawX() - this.touchDownX;
        x = deltaX;
        // Only rightward drags move the panel, since leftward ones are clamped to 0. Alpha falls
        // by 0.001 per pixel, so a 300-pixel drag gives an alpha of 0.7.
        if (x < 0.0F) {
          x = 0.0F;
        }

        this.slidePanel.setTranslationX(x);
        float alpha = 1.0F - x / 1000.0F;
        this.rootView.setAlpha(alpha);
        this.backgroundLayout.setAlpha(alpha);
        translationX = x;
        break;
      case MotionEvent.ACTION_UP:
        // A rightward drag of more than 200 pixels animates toward three quarters of the screen
        // width with slide true; anything shorter springs back to 0 with slide false.
        x = event.getRawX();
        if ((x - this.touchDownX > 200.0F) && (this.controller != null) ) {
          animateSlide(this, this.translationX, this.controller.getScreenWidth() * 0.75F, true);
        } else if (this.controller != null) {
          animateSlide(this, this.translationX, 0.0F, false);
        }

        // This check is separate from the one above, so a release at any x below a quarter of the
        // screen width (270 on a 1080-pixel screen) also starts a spring-back animation.
        if ((this.controller != null) && (x < this.controller.getScreenWidth() / 4))
          animateSlide(this, this.translationX, 0.0F, false);
        break;
    }

    return super.onTouchEvent(event);
  }

  /**
   * Looks up each view in the inflated layout and wires taps to onClick and seek changes to
   * seekBarListener. The fields it sets must be in place before initData fills lists and texts.
   */
  public final void initViews() {
    slidePanel = ((RelativeLayout) findViewById(R.id.slide_panel));
    slidePanel.setOnClickListener(this);
    titleText = ((TextView) findViewById(R.id.title_text));
    titleText.setOnClickListener(this);
    backgroundLayout = ((RelativeLayout) findViewById(R.id.background_layout));
    backgroundLayout.setOnClickListener(this);
    allSongsList = ((RecyclerView) findViewById(R.id.all_songs_list));
    allSongsRadio = ((RadioButton) findViewById(R.id.all_songs_radio));
    allSongsTab = ((RelativeLayout) findViewById(R.id.all_songs_tab));
    allSongsTab.setOnClickListener(this);
    allSongsCount = ((TextView) findViewById(R.id.all_songs_count));
    allSongsCheckBox = ((CheckBox) findViewById(R.id.all_songs_check_box));
    playlistTab = ((RelativeLayout) findViewById(R.id.playlist_tab));
    playlistTab.setOnClickListener(this);
    playlistRadio = ((RadioButton) findViewById(R.id.playlist_radio));
    playlistCount = ((TextView) findViewById(R.id.playlist_count));
    playlistCheck = ((CheckBox) findViewById(R.id.playlist_check));
    playlistListView = ((RecyclerView) findViewById(R.id.playlist_list));
    recentRadio = ((RadioButton) findViewById(R.id.recent_radio));
    recentTab = ((RelativeLayout) findViewById(R.id.recent_tab));
    recentTab.setOnClickListener(this);
    recentListView = ((RecyclerView) findViewById(R.id.recent_list));
    recentCount = ((TextView) findViewById(R.id.recent_count));
    allSongsCheck = ((CheckBox) findViewById(R.id.recent_check));
    favoriteRadio = ((RadioButton) findViewById(R.id.favorite_radio));
    favoriteTab = ((RelativeLayout) findViewById(R.id.favorite_tab));
    favoriteTab.setOnClickListener(this);
    favoriteListView = ((RecyclerView) findViewById(R.id.favorite_list));
    favoriteCount = ((TextView) findViewById(R.id.favorite_count));
    favoriteCheck = ((CheckBox) findViewById(R.id.favorite_check));
    closeButton = ((ImageView) findViewById(R.id.close_button));
    closeButton.setOnClickListener(this);
    openMainButton = ((ImageView) findViewById(R.id.open_main_button));
    openMainButton.setOnClickListener(this);
    trackTitleText = ((TextView) findViewById(R.id.track_title));
    artistText = ((TextView) findViewById(R.id.artist_text));
    progressTimeText = ((TextView) findViewById(R.id.progress_time));
    durationText = ((TextView) findViewById(R.id.audio_duration));
    progressBar = ((SeekBar) findViewById(R.id.progress));
    progressBar.setOnSeekBarChangeListener(seekBarListener);
    modeButton = ((ImageButton) findViewById(R.id.mode_button));
    modeButton.setOnClickListener(this);
    previousButton = ((ImageButton) findViewById(R.id.previous_button));
    previousButton.setOnClickListener(this);
    playPauseButton = ((ImageButton) findViewById(R.id.play_pause_button));
    playPauseButton.setOnClickListener(this);
    nextButton = ((ImageButton) findViewById(R.id.next_button));
    nextButton.setOnClickListener(this);
    favoriteButton = ((ImageButton) findViewById(R.id.favorite_button));
    favoriteButton.setOnClickListener(this);
    // The first progress update is posted here, 100 ms after the views are bound; receivers later
    // reschedule it with the same delay.
    handler.postDelayed(progressTask, 100L);
  }

  /**
   * Expands or collapses the all-songs list, mirroring the state on its radio button and check
   * box, and saves the choice (modeNone on collapse) so the next initData reopens it. The current
   * song is highlighted and scrolled to only when playback came from this list. Each panel toggles
   * on its own, so several can be open while the preference records only the last change.
   */
  public final void toggleAllSongsPanel() {
    if (allSongsRadio.isChecked()) {
      allSongsRadio.setChecked(false);
      allSongsList.setVisibility(View.GONE);
      allSongsCheckBox.setChecked(false);
      MusicPrefs.put(context, ".KEY_FLOATING_PLAY_MODE", modeNone);
    } else {
      allSongsRadio.setChecked(true);
      allSongsList.setVisibility(View.VISIBLE);
      if (playMode == modeAllSongs) {
        allSongsList.scrollToPosition(app.currentIndex);
        allSongsAdapter.setSelection(true, app.currentIndex, (int) musicService.getAudioId());
      }
      MusicPrefs.put(context, ".KEY_FLOATING_PLAY_MODE", modeAllSongs);
      allSongsCheckBox.setChecked(true);
    }
  }

  /**
   * Same pattern as the all-songs toggle, applied to the favourites list and its check box.
   */
  public final void toggleFavoritePanel() {
    if (favoriteRadio.isChecked()) {
      favoriteRadio.setChecked(false);
      favoriteListView.setVisibility(View.GONE);
      favoriteCheck.setChecked(false);
      MusicPrefs.put(context, ".KEY_FLOATING_PLAY_MODE", modeNone);
    } else {
      favoriteRadio.setChecked(true);
      favoriteListView.setVisibility(View.VISIBLE);
      if (playMode == modeFavorite) {
        favoriteListView.scrollToPosition(app.currentIndex);
        favoriteAdapter.setSelection(true, app.currentIndex, (int) musicService.getAudioId());
      }
      favoriteCheck.setChecked(true);
      MusicPrefs.put(context, ".KEY_FLOATING_PLAY_MODE", modeFavorite);
    }
  }

  /**
   * Unlike the other toggles, expanding the queue while playback came from another list clears its
   * highlight by passing false.
   */
  public final void togglePlaylistPanel() {
    if (playlistRadio.isChecked()) {
      playlistRadio.setChecked(false);
      playlistListView.setVisibility(View.GONE);
      playlistCheck.setChecked(false);
      MusicPrefs.put(context, ".KEY_FLOATING_PLAY_MODE", modeNone);
    } else {
      playlistRadio.setChecked(true);
      playlistCheck.setChecked(true);
      playlistListView.setVisibility(View.VISIBLE);
      if (playMode == modePlaylist) {
        playlistListView.scrollToPosition(app.currentIndex);
        playlistAdapter.setSelection(true, app.currentIndex, (int) musicService.getAudioId());
      } else {
        playlistAdapter.setSelection(false, app.currentIndex, (int) musicService.getAudioId());
      }
      MusicPrefs.put(context, ".KEY_FLOATING_PLAY_MODE", modePlaylist);
    }
  }

  /**
   * Uses allSongsCheck, which is bound to recent_check, and when expanding it highlights the
   * current song without scrolling to it.
   */
  public final void toggleRecentPanel() {
    if (recentRadio.isChecked()) {
      recentRadio.setChecked(false);
      recentListView.setVisibility(View.GONE);
      allSongsCheck.setChecked(false);
      MusicPrefs.put(context, ".KEY_FLOATING_PLAY_MODE", modeNone);
    } else {
      recentRadio.setChecked(true);
      recentListView.setVisibility(View.VISIBLE);
      allSongsCheck.setChecked(true);
      if (playMode == modeRecent) {
        recentAdapter.setSelection(true, app.currentIndex, (int) musicService.getAudioId());
      }

      MusicPrefs.put(context, ".KEY_FLOATING_PLAY_MODE", modeRecent);
    }
  }

  //按保存的模式展开对应的列表
  public final void applyPlayMode(int mode) {
    // Called from initData with the saved mode. Each toggle flips its panel, so from a collapsed
    // state this expands the saved one. For modeAllSongs, the all-songs highlight is turned off
    // again when MusicListUtils.isSameList reports that shuffledPlaylist and app.playlist differ.
    // Values outside 0 to 4 open the queue.
    switch (mode) {
      case modeAllSongs:
        toggleAllSongsPanel();
        if (!MusicListUtils.isSameList(app.shuffledPlaylist, app.playlist)) {
          allSongsAdapter.setSelection(false, app.currentIndex, (int) musicService.getAudioId());
        }
        break;
      case modePlaylist:
        togglePlaylistPanel();
        break;
      case modeRecent:
        toggleRecentPanel();
        break;
      case modeFavorite:
        toggleFavoritePanel();
        break;
      case modeNone:
        break;
      default:
        togglePlaylistPanel();
        break;
    }
  }

  /**
   * Reads the favourite ids string for the favourite playlist and shows the filled heart when it
   * contains the song's id; a null song leaves the icon unchanged.
   */
  public final void updateFavoriteIcon(Context context, Music music) {
    String favoriteIds;
    if (music != null) {
      favoriteIds = FavoritesStore.getFavoriteIds(context, ServiceBinder.getFavoritePlaylistId(context));
      Logger.log(FloatingMusicPlayView.class.getSimpleName(), "#当前歌曲：#" + music.getId() + " 喜欢吗？" + favoriteIds);

      if (MusicListUtils.containsId(favoriteIds, music.getId()))
        favoriteButton.setImageResource(R.drawable.floating_favorite_on);
      else
        favoriteButton.setImageResource(R.drawable.floating_favorite_off);
    }
  }

  //更新播放信息
  public final void updatePlayInfo() {

    // Does nothing without a current song, so the texts keep their previous content until a song
    // exists.
    if ((app == null) || (app.getCurrentMusic() == null))
    {
      return;
    }
    try {
      // The progress comes from preferences rather than from the service, and is 0 when nothing is
      // stored.
      savedProgress = (Integer) MusicPrefs.get(context, ". KEY_SAVE_PLAY_PROGRESS", 0);
      trackTitleText.setText(app.getCurrentMusic().getTitle());
      //歌手名称
      artistText.setText(app.getCurrentMusic().getArtist());
      //进度条内容更新，转为S，同时加一点空白
      progressTimeText.setText(TimeFormatter.format(savedProgress / 1000) + " ");
      titleText.setText(app.getCurrentMusic().getTitle());
      //持续时间
      durationText.setText(DurationFormatter.format((int)app.getCurrentMusic().getDuration()));
      //更新喜欢图标
      updateFavoriteIcon(context, app.getCurrentMusic());
      //设置进度条内容
      progressBar.setMax((int)app.getCurrentMusic().getDuration());
      progressBar.setProgress(savedProgress);
      //设置播放列表内容
      setSelectPlayList(playMode);
      if (!musicService.isPlayingNow())
      {
        playPauseButton.setImageResource(R.drawable.floating_play);
      } else {
        playPauseButton.setImageResource(R.drawable.floating_pause);
      }

    } catch (Exception e) {
      Logger.log("测试", "--异常##" + FloatingMusicPlayView.class.getSimpleName() + "#showBottomMsg#" + e.getMessage());
    }
  }
  //动画移动效果

  public void animateSlide(View view, float from, float to, final boolean slide)
  {
    // Animates a float from 'from' to 'to' over 500 ms with deceleration. SlideUpdateListener
    // receives each value, and SlideAnimatorListener gets slide and view for the end of the
    // animation. When AppUtils.canAnimate() is false nothing runs at all, and the panel stays
    // where it was.
    if (AppUtils.canAnimate())
    {
      ValueAnimator animator = ValueAnimator.ofFloat(new float[] { from, to });
      animator.setDuration(500L);
      animator.setInterpolator(new DecelerateInterpolator());
      animator.addUpdateListener(new SlideUpdateListener(this));
      animator.addListener(new SlideAnimatorListener(this, slide, view));
      animator.start();
    }


  }

  public final void updatePanelMargin()
  {
    // Leaves the left quarter of the screen uncovered by the panel, for example 270 pixels on a
    // 1080-pixel screen. The cast requires slide_panel to sit inside a RelativeLayout.
    RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams)this.slidePanel.getLayoutParams();
    layoutParams.setMargins(this.controller.getScreenWidth() / 4, 0, 0, 0);
    this.slidePanel.setLayoutParams(layoutParams);
  }

  public final void refreshCurrentList() {
    // Highlights currentIndex in the adapter for playMode without scrolling; modeNone highlights
    // nothing.
    if (playMode == modeAllSongs) {
      allSongsAdapter.setSelection(true, app.currentIndex, (int) musicService.getAudioId());
    } else if (playMode == modePlaylist) {
      playlistAdapter.setSelection(true, app.currentIndex, (int) musicService.getAudioId());
    } else if (playMode == modeRecent) {
      recentAdapter.setSelection(true, app.currentIndex, (int) musicService.getAudioId());
    } else if (playMode == modeFavorite) {
      favoriteAdapter.setSelection(true, app.currentIndex, (int) musicService.getAudioId());
    }
  }

  public final void refreshPlaylists()
  {
    // Reloads the recent and favourite lists, hands app.playlist to its adapter again and redraws
    // the all-songs adapter, which is built around shuffledPlaylist. The queue itself is not
    // reloaded from the service here.
    if (app != null)
    {
      recentAdapter.setData(getRecentlyList());
      playlistAdapter.setData(app.playlist);
      //更新喜欢列表内容
      favoriteAdapter.setData(getFavoriteListSongs());
      allSongsAdapter.notifyDataSetChanged();
      // The four counts are refreshed only when both shared lists exist.
      if ((app.shuffledPlaylist != null) && (this.app.playlist != null))
      {
        allSongsCount.setText(" (" + this.app.shuffledPlaylist.size() + ") ");
        playlistCount.setText(" (" + this.app.playlist.size() + ") ");
        recentCount.setText(" (" + this.recentList.size() + ") ");
        favoriteCount.setText(" (" + this.favoriteList.size() + ") ");
      }
      //打印日志
      Logger.log("测试", "更新滑动播放列表数据！");
    }
  }

  /**
   * Paired with unregisterCallbacks, which only removes the view; both do nothing while controller
   * is null.
   */
  public void registerCallbacks()
  {
    //先移除再重新添加
    if (this.controller != null)
    {
      this.controller.removeView(this);
      this.controller.addView(this);
    }
  }

  /**
   * Sets the alpha of this whole view, whereas the drag code fades rootView and backgroundLayout
   * separately.
   */
  public void setFloatingBackground(float alpha)
  {
    setAlpha(alpha);
  }

  public void setFloatingMusicListener(FloatingMusicListener listener)
  {
    this.floatingListener = listener;
  }

  public void setFloatingTranslation(float translation)
  {
    //主滑动控制，水平移动距离
    this.slidePanel.setTranslationX(translation);
  }

  /**
   * Only an exact 1.0 selects the full background colour; any other value, such as 0.99 partway
   * through an animation, selects the dim colour.
   */
  public void setViewBackground(float value)
  {
    //设置背景
    if (value == 1.0F)
    {
      this.backgroundLayout.setBackgroundColor(getResources().getColor(R.color.floating_background_full));
      return;
    }
    this.backgroundLayout.setBackgroundColor(getResources().getColor(R.color.floating_background_dim));
  }

  public void unregisterCallbacks()
  {
    if (this.controller != null)
      this.controller.removeView(this);
  }


  public void unregisterReceivers()
  {
    // Each field is set to null after it is unregistered, so a second call skips it. If the first
    // unregister throws, the second is skipped too, and the exception is only logged.
    try
    {
      if (this.playbackReceiver != null)
      {
        this.context.unregisterReceiver(this.playbackReceiver);
        this.playbackReceiver = null;
      }
      if (this.closeDialogReceiver != null)
      {
        this.context.unregisterReceiver(this.closeDialogReceiver);
        this.closeDialogReceiver = null;
      }
    }
    catch (Exception e)
    {
      Logger.log("测试", "异常--" + FloatingMusicPlayView.class.getSimpleName() + " " + e.getMessage());
    }
  }

  /**
   * True only when the caller asks for the offset and AppUtils.isOffsetEnabled() also returns
   * true.
   */
  public boolean isFeatureEnabled(boolean enabled)
  {
    return (enabled) && (AppUtils.isOffsetEnabled());
  }

  @Override
  public void onAllSongsItemClick(Music music, int position)
  {
    // Replaces the queue with the whole shuffledPlaylist, builds the matching id array and asks
    // ServiceBinder.playAll to start at the tapped position. The first two broadcasts are also in
    // this view's own filter, so its receiver then refreshes the info, the lists and the
    // highlight.
    if (context == null) { return; }
    playMode = modeAllSongs;
    // The highlight is set from the tapped position before playback changes, so it does not depend
    // on the service having switched songs yet.
    this.allSongsAdapter.setSelection(true, position, (int) this.musicService.getAudioId());
    if (app != null) {
      if (app.playlist != null && app.shuffledPlaylist != null)
      {
        app.playlist.clear();
        app.playlist.addAll(app.shuffledPlaylist);
        // A null entry leaves 0 in its slot, so indexes stay aligned with the list: five songs
        // with one null still give a five-element array.
        long[] ids = new long[app.shuffledPlaylist.size()];
        for (int i = 0; i < app.shuffledPlaylist.size(); ++i)
          if (app.shuffledPlaylist.get(i) != null)
            ids[i] = app.shuffledPlaylist.get(i).getId();
        // The tapped position is valid in app.playlist, because that list now holds the same songs
        // in the same order.
        app.currentIndex = position;
        ServiceBinder.playAll(MyApplication.getInstance(), ids, position, false);
        Logger.log("测试--", FloatingMusicPlayView.class.getSimpleName() + "#setAllMusicOnItemClick#点击了所有歌曲");
        this.context.sendBroadcast(new Intent("cn.voilet.musicplaypro.action.slide.TOGGLE_PLAY_ACTION"));
        this.context.sendBroadcast(new Intent("cn.voilet.musicplaypro.action.slide.UPDATE_LISTVIEW_ACTION"));
        this.context.sendBroadcast(new Intent("cn.voilet.musicplaypro.metachanged"));
      }
    }
  }

  @Override
  public void onPlaylistItemClick(Music music, int position)
  {
    if (this.context != null) {
      if (app != null) {
        if (app.playlist != null) {
          // A tap on an empty queue is ignored; otherwise the queue is kept as it is and played
          // from the tapped position.
          if (app.playlist.size() == 0)
            return;
          playMode = modePlaylist;
          playlistAdapter.setSelection(true, position, (int) musicService.getAudioId());

          long[] ids = new long[app.playlist.size()];
          for (int i = 0; i < app.playlist.size(); i++)
            if (app.playlist.get(i) != null)
              ids[i] = app.playlist.get(i).getId();
          //当前索引
          app.currentIndex = position;
          ServiceBinder.playAll(MyApplication.getInstance(), ids, position, false);

          Logger.log("测试--", FloatingMusicPlayView.class.getSimpleName() + "#setPlaylistMusicOnItemClick#");
          this.context.sendBroadcast(new Intent("cn.voilet.musicplaypro.action.slide.TOGGLE_PLAY_ACTION"));
          this.context.sendBroadcast(new Intent("cn.voilet.musicplaypro.action.slide.UPDATE_LISTVIEW_ACTION"));
          this.context.sendBroadcast(new Intent("cn.voilet.musicplaypro.metachanged"));
        }
      }
    }
  }

  @Override
  public void onRecentItemClick(Music music, int position)
  {
    // Unlike the all-songs handler, the broadcasts and the highlight here run even when the queue
    // could not be replaced, and the highlight is set after playAll.
    if (context == null) { return; }
    playMode = modeRecent;
    if (app != null) {
      if (app.playlist != null && recentList != null)
      {
        app.playlist.clear();
        // app.playlist receives the songs in recentList at this moment, so a later reload of
        // recentList does not change the queue.
        app.playlist.addAll(recentList);
        long[] ids = new long[app.playlist.size()];
        for (int i = 0; i < app.playlist.size(); ++i)
          if (app.playlist.get(i) != null)
            ids[i] = app.playlist.get(i).getId();
        app.currentIndex = position;
        ServiceBinder.playAll(MyApplication.getInstance(), ids, position, false);
      }
    }

    this.context.sendBroadcast(new Intent("cn.voilet.musicplaypro.action.slide.TOGGLE_PLAY_ACTION"));
    this.context.sendBroadcast(new Intent("cn.voilet.musicplaypro.action.slide.UPDATE_LISTVIEW_ACTION"));
    this.context.sendBroadcast(new Intent("cn.voilet.musicplaypro.metachanged"));
    this.recentAdapter.setSelection(true, position, (int) this.musicService.getAudioId());
  }

  @Override
  public void onFavoriteItemClick(Music music, int position)
  {
    if (this.context == null) { return; }
    playMode = modeFavorite;
    // Same flow as the recent handler, but using favoriteList, and with the highlight set first.
    this.favoriteAdapter.setSelection(true, position, (int) this.musicService.getAudioId());
    if (app != null) {
      if (this.app.playlist != null)
      {
        this.app.playlist.clear();
        this.app.playlist.addAll(this.favoriteList);
        long[] ids = new long[this.app.playlist.size()];
        for (int i = 0; i < this.app.playlist.size(); ++i)
          if (this.app.playlist.get(i) != null)
            ids[i] = this.app.playlist.get(i).getId();
        this.app.currentIndex = position;
        ServiceBinder.playAll(MyApplication.getInstance(), ids, position, false);
      }
    }
    this.context.sendBroadcast(new Intent("cn.voilet.musicplaypro.action.slide.TOGGLE_PLAY_ACTION"));
    this.context.sendBroadcast(new Intent("cn.voilet.musicplaypro.action.slide.UPDATE_LISTVIEW_ACTION"));
    this.context.sendBroadcast(new Intent("cn.voilet.musicplaypro.metachanged"));
  }

  /**
   * true shows the play icon and false the pause icon; onClick passes in the playing state from
   * before the toggle.
   */
  public void updatePlayButton(boolean play) {
    if (play)
    {
      playPauseButton.setImageResource(R.drawable.floating_play);
    }
    else
    {
      playPauseButton.setImageResource(R.drawable.floating_pause);
    }
  }

  public final void toggleFavorite(Context context, Music music) {
    if (music == null) {
      return;
    }
    // Membership is decided from the stored favourite ids for the favourite playlist, the same
    // test updateFavoriteIcon uses. The heart and a short toast then show the change without
    // waiting for a broadcast.
    if (MusicListUtils.containsId(FavoritesStore.getFavoriteIds(context, ServiceBinder.getFavoritePlaylistId(context)), music.getId()))
    {
      ServiceBinder.removeFavorite(music.getId());
      this.favoriteButton.setImageResource(R.drawable.floating_favorite_off);
      ToastUtil.show(Toast.makeText(MyApplication.getInstance(), getResources().getString(R.string.removed_from_favorites), Toast.LENGTH_SHORT));
    }
    else
    {
      long[] ids = new long[1];
      ids[0] = music.getId();

      ServiceBinder.addFavorite(music.getId());
      this.favoriteButton.setImageResource(R.drawable.floating_favorite_on);
      ToastUtil.show(Toast.makeText(MyApplication.getInstance(), getResources().getString(R.string.already_added_to_favorites), Toast.LENGTH_SHORT));
    }
  }

  /**
   * Registered without a handler, so onReceive runs on the main thread for each action in
   * initData's filter and calls straight into the outer view's methods and fields.
   */
  private class PlaybackEventReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      // Sent after an item tap. The info and highlight are refreshed and the progress task
      // restarted 100 ms later; the pending run is removed first, so only one stays queued.
      if ("cn.voilet.musicplaypro.action.slide.TOGGLE_PLAY_ACTION".equals(action)) {
        updatePlayInfo();
        setSelectPlayList(playMode);
        handler.removeCallbacks(progressTask);
        handler.postDelayed(progressTask, 100L);
      } else if ("cn.voilet.musicplaypro.musicservicecommand.notification_play_pause".equals(action)) {
        //没有歌曲时重新加载数据
        if (!intent.getBooleanExtra("hasSongs", true)) {
          // A play/pause with no current song rebuilds every list, adapter and listener. Each call
          // unregisters the previous playback receiver before registering a new one.
          initData();
          refreshPlaylists();
          updatePlayInfo();
        }
        // The progress task is restarted whether or not the data was reloaded.
        handler.removeCallbacks(progressTask);
        handler.postDelayed(progressTask, 100L);
      } else if ("cn.voilet.musicplaypro.musicservicecommand.next".equals(action)) {
        // The service is still acting on this same broadcast; its new song is shown (and the heart
        // favourites it) once the service reports it with UPDATE_MUSIC_INFO.
        app.lastUpdateTime = musicService.getAudioId();
        app.currentIndex = ServiceBinder.indexOf(app.playlist, app.lastUpdateTime);
        Logger.log("测试", "当前音乐id为：" + app.lastUpdateTime + " 当前的位置为：" + app.currentIndex);
        refreshPlaylists();
        updatePlayInfo();
        progressBar.setProgress(0);
        handler.removeCallbacks(progressTask);
        handler.postDelayed(progressTask, 100L);
      } else if ("cn.voilet.musicplaypro.musicservicecommand.previous".equals(action)) {
        // Handled with the same steps as next: re-read the current id and index, refresh, and
        // reset the bar to 0.
        app.lastUpdateTime = musicService.getAudioId();
        app.currentIndex = ServiceBinder.indexOf(app.playlist, app.lastUpdateTime);
        Logger.log("测试", "当前音乐id为：" + app.lastUpdateTime + " 当前的位置为：" + app.currentIndex);
        refreshPlaylists();
        updatePlayInfo();
        progressBar.setProgress(0);
        handler.removeCallbacks(progressTask);
        handler.postDelayed(progressTask, 100L);
      } else if ("cn.voilet.musicplaypro.action.slide.UPDATE_LISTVIEW_ACTION".equals(action)
          || "cn.voilet.musicplaypro.UPDATE_MUSIC_INFO".equals(action)) {
        // The service reports its new song here, after a next or previous has taken effect.
        app.lastUpdateTime = musicService.getAudioId();
        app.currentIndex = ServiceBinder.indexOf(app.playlist, app.lastUpdateTime);
        Logger.log("测试", "当前音乐id为：" + app.lastUpdateTime + " 当前的位置为：" + app.currentIndex);
        refreshPlaylists();
        updatePlayInfo();
      } else if ("musicplayer5.widgetandslide.action.UPDATE_MUSIC".equals(action)) {
        // A shuffle or repeat change: the mode icon is redrawn and MusicUpdateEvent is posted on
        // the default EventBus.
        updateModeIcon();
        EventBus.getDefault().post(new MusicUpdateEvent());
      } else if ("cn.voilet.musicplaypro.action.ADDTO_FRAVORITE".equals(action)) {
        // With no current song the heart shows not-favourite.
        if (app.getCurrentMusic() != null && MusicListUtils.isFavorite(FloatingMusicPlayView.this.context, app.getCurrentMusic().getId())) {
          favoriteButton.setImageResource(R.drawable.floating_favorite_on);
        } else {
          favoriteButton.setImageResource(R.drawable.floating_favorite_off);
        }
      }
    }
  }

  /**
   * Marker interface with no methods; setFloatingMusicListener stores an instance of it in
   * floatingListener.
   */
  public interface FloatingMusicListener {
  }
}
