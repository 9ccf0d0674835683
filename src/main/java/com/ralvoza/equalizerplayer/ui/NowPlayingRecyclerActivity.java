/*
 * Shows the music service's now-playing queue in a RecyclerView and keeps it in step with that
 * queue. onCreate binds to the service, registers a broadcast receiver for queue and metadata
 * actions, and builds the adapter. LoadNowPlayingTask then queries the queue off the main thread
 * and writes the result into musicList and into the application-wide playlist. ReloadTrackListTask
 * refreshes the same lists later: it applies small insert-only or remove-only diffs row by row and
 * replaces everything otherwise. musicList, the application playlist and musicIds are kept
 * index-aligned, so each insertion, removal or replacement in musicList is followed by
 * updateMusicIds.
 */
package com.ralvoza.equalizerplayer.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.chad.library.adapter.base.listener.OnItemSwipeListener;
import com.ralvoza.equalizerplayer.MainActivity;
import com.fenvaro.musicplayer5.service.MusicService;
import com.ralvoza.equalizerplayer.MyApplication;
import com.ralvoza.equalizerplayer.R;
import com.ralvoza.equalizerplayer.adapter.TrackAdapter;
import com.ralvoza.equalizerplayer.model.Music;
import com.ralvoza.equalizerplayer.view.WrapContentLinearLayoutManager;

import es.claucookie.miniequalizerlibrary.EqualizerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.DragHelper;
import unnamed.DragListener;
import unnamed.ItemChildClickListener;
import unnamed.ItemClickListener;
import unnamed.ItemLongClickListener;
import unnamed.Logger;
import unnamed.RefreshRunnable;
import unnamed.ServiceBinder;
import unnamed.SwipeListener;
import unnamed.Analytics;
import unnamed.TrackMenu;
import unnamed.TrackQuery;
import unnamed.Tracer;
import unnamed.UpdateReceiver;

/**
 * Activity that lists the tracks of the now-playing queue
 */
public class NowPlayingRecyclerActivity extends Activity implements ServiceConnection,TrackMenu.TrackMenuListener{
    /**
     * Default shared preferences, assigned in setupRecyclerView; being static, it holds whatever
     * the last instance to run setup stored.
     */
    public static SharedPreferences preferences;

    public RecyclerView recyclerView;
    public TrackAdapter trackAdapter;
    /**
     * Rows shown by the list; handed to TrackAdapter at construction and then cleared and refilled
     * in place by the tasks, never reassigned in this class.
     */
    public ArrayList<Music> musicList=new ArrayList<>();

    /**
     * Row whose menu was opened last; stays -1 until showItemMenu runs.
     */
    public int clickedPosition=-1;
    public static  EqualizerView equalizerView;
    /**
     * Ids of musicList in the same order, rebuilt by updateMusicIds; holds a single 0 entry when
     * the list is empty.
     */
    public long[] musicIds;
    public int currentPosition;
    /**
     * Token returned by bindToService, kept so onDestroy can hand it back to unbindFromService.
     */
    public ServiceBinder.PlaybackInfo serviceConnector;
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // set status bar
        setupStatusBar();

        // create handler
        initHandler(bundle);

          // The layout must be set before bindViews looks up the RecyclerView, and bindViews must
          // run before setupRecyclerView uses that view.
          setContentView(R.layout.new_activity_recyclerview);
        serviceConnector= ServiceBinder.bindToService(this,this);
        bindViews();
        // register music broadcast receiver
        registerMusicReceiver();
        //setup recyclerView
        setupRecyclerView();

  }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws when the receiver is not registered, so the error is
            // logged instead of breaking teardown; unbinding still runs afterward.
            unregisterReceiver(musicReceiver);
        } catch (Throwable e) {
            Logger.log("", "Error##" + e.getMessage());
        }
        ServiceBinder.unbindFromService(serviceConnector);

    }
  /**
   * Called from the track menu to drop a row: the same index is removed from musicList and, when
   * long enough, from the application playlist, so the two stay aligned. Ids are rebuilt before
   * the adapter animates the removal and rebinds the rows after it, whose positions have shifted.
   */
  @Override
    public void removeTrack(int position) {
      Analytics.instance.logEvent("deleteItem");
      if (musicList==null||musicList.size()==0||position>musicList.size()||trackAdapter==null) return;
      Logger.log("","##需要移除"+position);
      musicList.remove(position);
      if(MyApplication.getInstance().playlist!=null)
      {
          try
          {
              // The size check keeps a shorter global playlist from throwing; any other failure
              // there is only logged, and the local removal stands.
              if(MyApplication.getInstance().playlist.size()>position)
              {
                  MyApplication.getInstance().playlist.remove(position);
              }
          }catch (Throwable e)
          {
              Logger.log("", "Error##" + e.getMessage());
          }
      }
      updateMusicIds();
      trackAdapter.notifyItemRemoved(position);
      trackAdapter.notifyItemRangeChanged(position, musicList.size() - 1);



  }
  @Override
    public void onResume(){
      super.onResume();

  }



    public final void setupRecyclerView() {
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        MainActivity.activeTab = 0;
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        trackAdapter = new TrackAdapter(this, R.layout.now_playing_track_item,
                musicList,true,false,recyclerView);
        recyclerView.setAdapter(trackAdapter);
        // onPostExecute runs on the main thread only after this method returns, so the listeners
        // and drag support set up below are attached before the data arrives.
        new LoadNowPlayingTask().execute();
        setItemListeners();
        setupDragAndSwipe();
    }


    /**
     * Created during field initialization, so it exists before onCreate registers it and onDestroy
     * unregisters it.
     */
    public BroadcastReceiver musicReceiver = new UpdateReceiver(this);
    /**
     * Every action below is delivered to musicReceiver; the filter covers cover, metadata,
     * queue-change, widget and song-filter broadcasts.
     */
    public final void registerMusicReceiver() {
        IntentFilter filter = new IntentFilter();
        // IntentFilter启动BroadcastReceiver Action
       filter.addAction("cn.voilet.musicplaypro.reset.cover");// 重置封面
        filter.addAction("cn.voilet.musicplaypro.update.cover");// 刷新封面
        // 关闭搜索界面
        filter.addAction("cn.voilet.musicplayproclose_searchbox");
        filter.addAction("cn.voilet.musicplaypro.metachanged");// 更新视图
        filter.addAction("cn.voilet.musicplaypro.update_current_playlist");// 当前播放列表改变
        filter.addAction("cn.voilet.musicplaypro.playlist_addsongs");
        filter.addAction("cn.voilet.musicplaypro.playlist_removesongs");
        filter.addAction("cn.voilet.musicplaypro.LIST_WIDGET_RELOAD");
        filter.addAction("action_track_current_item_notify");
        filter.addAction("action_bulk_delete_notify");
        filter.addAction("cn.voilet.musicplaypro.action.songs_filter");//更新歌曲列表

        registerReceiver(musicReceiver, filter);

    }


    public final void bindViews() {
        recyclerView = (RecyclerView) findViewById(R.id.mainRecyclerViewNew);
    }




    public final void setItemListeners() {
        // Returns quietly when called before the adapter exists.
        if (trackAdapter == null) return;
        trackAdapter.setOnItemClickListener(new ItemClickListener(this));
        trackAdapter.setOnItemLongClickListener(new ItemLongClickListener(
                this));
        trackAdapter.setOnItemChildClickListener(new ItemChildClickListener(
                this));
    }

    public void setupStatusBar() {
        try {

            // From API 21 the content is laid out behind the status bar, which is painted black;
            // on API 19 and 20 the translucent status flag is added to the existing window flags
            // instead; older versions are left unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                getWindow().setStatusBarColor(Color.BLACK);

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                WindowManager.LayoutParams localLayoutParams = getWindow()
                        .getAttributes();
                localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
            }

        } catch (Exception e) {
            Logger.log("测试", "--异常#TrackBrowserActivity#setStatusBar#" + e.getMessage());
        }
    }


    public class ActivityHandler extends Handler {

        /**
         * Weak so that messages still queued on the handler do not keep a finished activity from
         * being collected.
         */
        public WeakReference wf;

        public ActivityHandler(NowPlayingRecyclerActivity f) {
            // Bound to the main looper, so messages are handled on the UI thread whichever thread
            // sends them.
            super(Looper.getMainLooper());
            wf = new WeakReference(f);
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            NowPlayingRecyclerActivity activity = (NowPlayingRecyclerActivity) wf.get();
        }

    }


    public Runnable reloadRunnable = new RefreshRunnable(this);

    public ActivityHandler uiHandler;

    public final void initHandler(Bundle bundle) {
        uiHandler = new ActivityHandler(this);
    }
    public OnItemDragListener dragListener=new DragListener(this);
    /**
     * Needs trackAdapter and recyclerView, so it runs at the end of setupRecyclerView; a drag
     * starts from the itemStickLayout view of a row, and rows scale in as they load.
     */
    public final void setupDragAndSwipe() {
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(trackAdapter);
        DragHelper dragHelper = new DragHelper(itemDragAndSwipeCallback);

        dragHelper.attachToRecyclerView(recyclerView);
        trackAdapter.enableDragItem(dragHelper,R.id.itemStickLayout, false);
        trackAdapter.setOnItemDragListener(dragListener);
        trackAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);

    }

    public OnItemSwipeListener swipeListener=new SwipeListener(this);
    /**
     * The position is stored before the menu opens so that later callbacks such as removeTrack and
     * updateTrackInfo can act on that row.
     */
    public final void showItemMenu(Activity fragment, View itemView, int position) {
        clickedPosition = position;
        Analytics.instance.onShowMenu();
        TrackMenu.show(fragment, itemView, musicList, position, "nowplaying", NowPlayingRecyclerActivity.this);
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {

    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {

    }

    /**
     * 刷新item
     */

    @Override
    public void refreshItem(int position) {
        if(trackAdapter==null) return;
        else trackAdapter.notifyItemChanged(position);
    }

    /**
     * 更新指定音乐item
     *
     * @param position
     * @param title
     * @param album
     * @param artist
     */
    @Override
    public void updateTrackInfo(int position, String title, String album, String artist) {
        // Edits the Music object at that row in place, stores it back and redraws just that row;
        // an empty list is left untouched.
        if (musicList == null || musicList.size() == 0 || position > musicList.size())
            return;
        Music song = musicList.get(position);
        song.setTitle(title);
        song.setAlbum(album);
        song.setArtist(artist);
        musicList.set(position, song);
        if (trackAdapter == null) return;

        else
            trackAdapter.notifyItemChanged(position);
    }


    /**
     * 加载后台歌曲列表
     */
    public final class ReloadTrackListTask extends
            AsyncTask<Boolean, Void, ArrayList<Music>> {

        @Override
        public ArrayList<Music> doInBackground(Boolean... params) {
            // A failed query leaves song null, which onPostExecute treats as nothing to apply; on
            // success the global playlist is overwritten before the diff runs on the main thread.
            ArrayList<Music> song = null;
            try {
                song = TrackQuery.queryNowPlaying(MusicService.getInstance());
                if (MyApplication.getInstance().playlist == null) {
                    MyApplication.getInstance().playlist = new ArrayList<>(
                            song.size());
                }
                MyApplication.getInstance().playlist.clear();
                MyApplication.getInstance().playlist.addAll(song);
            } catch (Exception e) {
                Logger.log("getSongDataError", "--异常##" + e.getMessage());
            }
            return song;
        }

        @Override
        public void onPostExecute(ArrayList<Music> result) {
            super.onPostExecute(result);
            // A cancelled task, a failed query or a missing adapter leaves the list as it is.
            if (isCancelled())
                return;
            if (result == null)
                return;
            if (trackAdapter == null)
                return;
            // Each change maps a song id to its index: in the result when the list grows, in the
            // current list when it shrinks; the indexes are applied in iteration order.
            LinkedHashMap<Long, Integer> changes = TrackQuery.diffTracks(musicList, result);
            Logger.log("", "##tracklist=" + musicList.size() + " song.size=" + result.size());
            // Picks the direction of a partial update: a longer result means insertions, otherwise
            // removals.
            boolean ifAdd = musicList.size() < result.size();
            // A full replace is used for more than five changes, or when the change count differs
            // from the size difference, which means additions and removals are mixed. Example: 10
            // rows now, 12 in the result and 2 changes gives row inserts; 10 and 10 with 3 changes
            // gives 3 ≠ 0 and a full replace.
            if (changes.size() > 5 || (changes.size() > 0 && changes.size() != Math.abs(musicList.size() - result.size()))) {//如果大于5个随便直接全部刷新
                Logger.log("", "##大于5条就全部刷新吧");
                musicList.clear();
                musicList.addAll(result);
                if (trackAdapter != null) {
                    trackAdapter.replaceData(musicList);
                    updateMusicIds();

                }

            } else if (changes.size() > 0 && ifAdd) {
                Logger.log("", "##小于5条就局部刷新");
                try {
                    // Each entry inserts the result's song at its result index; ids are rebuilt
                    // after every insert so musicIds matches the list between steps.
                    for (Map.Entry<Long, Integer> entry : changes.entrySet()) {
                        musicList.add(entry.getValue(), result.get(entry.getValue()));
                        updateMusicIds();
                        trackAdapter.notifyItemInserted(entry.getValue());
                        trackAdapter.notifyItemRangeChanged(entry.getValue(), musicList.size() + 1);
                    }

                } catch (Throwable e) {
                    Logger.log("", "Error##" + e.getMessage());
                }

            } else if (changes.size() > 0 && !ifAdd) {
                Logger.log("", "移除歌曲");
                try {
                    for (Map.Entry<Long, Integer> entry : changes.entrySet()) {
                        // intValue() makes this call remove(int), by index, rather than
                        // remove(Object), which would look for an Integer element.
                        musicList.remove(entry.getValue().intValue());
                        updateMusicIds();
                        trackAdapter.notifyItemRemoved(entry.getValue());
                        trackAdapter.notifyItemRangeChanged(entry.getValue(), musicList.size() - 1);
                    }

                } catch (Throwable e) {
                    Logger.log("", "Error##" + e.getMessage());
                }
            } else {
                // Reached only when the diff is empty, so the list is left as it is.
                Logger.log("", "##找不到新数据");
            }

        }
    }

    //在后台加载音乐列表
    public final class LoadNowPlayingTask extends
            AsyncTask<Void, Void, ArrayList<Music>> {
        @Override
        public ArrayList<Music> doInBackground(Void... params) {
            ArrayList<Music> song = null;
            // Unlike the reload task, the playlist is created empty when missing, so a null query
            // result fails at addAll; that is logged and null is returned.
            try {
                Tracer.getInstance().begin("queryNowPlaying");
                song = TrackQuery.queryNowPlaying(MusicService.getInstance());
                if (MyApplication.getInstance().playlist != null) {
                    MyApplication.getInstance().playlist.clear();
                } else {
                    MyApplication.getInstance().playlist = new ArrayList<>();
                }
                MyApplication.getInstance().playlist.addAll(song);
            } catch (Exception e) {
                Logger.log("getSongDataError", "--异常##" + e.getMessage());
            }
            return song;
        }

        @Override
        public void onPostExecute(ArrayList<Music> result) {
            super.onPostExecute(result);
            if (isCancelled())
                return;
            if (result == null) return;
            // The initial load replaces the whole list rather than diffing it against what was
            // shown.
            musicList.clear();
            musicList.addAll(result);
            if (trackAdapter != null) {
                Logger.log("", "##这里重新替换了，长度为：" + result.size() + " " + musicList.size());
                trackAdapter.replaceData(musicList);
                updateMusicIds();
                Tracer.getInstance().end("queryNowPlaying");

            }

        }
    }

    /**
     * Finds the row whose song id equals the service's audio id and whose index equals the
     * service's current index, so repeated copies of a song mark only the one playing. With a
     * queue [A, B, A] and index 2, row 0 fails the index test and row 2 matches. The adapter is
     * not updated when no row matches or the service is absent.
     */
    public final void highlightCurrentTrack() {

        if (MusicService.getInstance() == null) return;
//找到当前播放的歌曲
        long currentId = MusicService.getInstance().getAudioId();
        int playingPosition = MusicService.getInstance().getCurrentIndex();
        int position = -1;
        for (int i = 0; i < musicList.size(); i++) {
            if (musicList.get(i).getId() == currentId && i == playingPosition) {
                position = i;
                break;
            }
        }
        if (trackAdapter != null) {
            if (position != -1) {
                position = position - 1;
                trackAdapter.updatePlayingPosition(position);
            }
        }

    }

    /**
     * Rebuilds the array from scratch on each call; a null or empty list yields {0L} rather than
     * an empty array, so the array never has length zero.
     */
    public final void updateMusicIds() {
        musicIds = null;
        if (musicList == null || musicList.size() == 0) {
            musicIds = new long[]{0L};
            return;
        } else {
            musicIds = new long[musicList.size()];
            Logger.log("", "##new Size=" + musicList.size());
            for (int i = 0; i < musicList.size(); i++) {
                musicIds[i] = musicList.get(i).getId();
            }

        }
    }


}
