/*
 * Lets the user pick tracks from one folder, or from a playlist, the recently added list, an
 * album, an artist or all tracks, and act on them together: play through a popup menu, add to the
 * current queue, or delete after a confirmation dialog. onCreate binds to the playback service,
 * reads the intent extras and wires the views, but the tracks only load in onServiceConnected,
 * which also builds the adapter and sets trackCount. The chosen rows are kept as list positions
 * plus an allSelected flag, which row clicks, the select-all toggle and the adapter's checkbox
 * binding all read and write. Each action button turns those positions into track ids with
 * getSelectedTrackIds before calling ServiceBinder.
 */
package com.ralvoza.equalizerplayer.ui;

import android.app.ListActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvoza.equalizerplayer.MainActivity;
import com.ralvoza.equalizerplayer.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ActivityHelper;
import unnamed.ActivityNavigator;
import unnamed.ImageLoader;
import unnamed.ItemClickListener;
import unnamed.ListAdapter;
import unnamed.Logger;
import unnamed.ServiceBinder;
import unnamed.TrackQuery;
import lib.music.data.media.store.model.Song;
import app.ui.util.LyricFileUtils;
import app.res.misc.ToastUtils;

/**
 * Multi-select screen over the tracks of one folder or list. Selection is held as list positions in
 * selectedPositions, and toggleSelectAll, onListItemClick and the adapter's checkbox binding must
 * all agree on that list and on allSelected.
 */
public class TrackFolderBulkActivity extends ListActivity
        implements View.OnClickListener, TextWatcher, View.OnCreateContextMenuListener,
        ServiceBinder.PlaybackListener, ServiceConnection {
    public String title;
    /**
     * Taken from the "type" extra; initViews sets buttons and title for modes 0, 2, 4 and 5, and
     * onServiceConnected uses 2 for a playlist query and 3 for the recently added query.
     */
    public int mode;
    /**
     * A value of 0 here, or in artistId, means the track query is not narrowed by that id.
     */
    public long albumId;
    public long artistId;
    public long playlistId;
    /**
     * 底部多选功能按钮
     */
    public CheckBox selectAllBox;
    public LinearLayout bottomBar;
    public ImageView playButton;
    public ImageView addButton;
    public ImageView deleteButton;
    public ImageView backImageButton;
    public TextView titleView;
    public ListView listView;
    public String folderPath;//文件夹路径
    public ArrayList<Song> tracks;//歌曲列表，由选择的文件夹扫描列举的歌曲
    public long[] trackIds;//歌曲ids
    public TrackAdapter2 adapter;
    /**
     * Replaced with a new menu each time the play button is pressed.
     */
    public ListAdapter popupMenu;
    /**
     * -1 means no row was passed in; any other value is preselected in setupListView and scrolled
     * to once the tracks load.
     */
    public int clickPosition = -1;//监听点击的位置
    /**
     * Positions are only added after a contains check, so each position appears at most once.
     */
    public List<Integer> selectedPositions = new ArrayList<>();//存储所有选择的项item的位置
    public boolean allSelected;
    /**
     * Set both in onServiceConnected and in the TrackAdapter2 constructor; it bounds select-all
     * and is the count at which single clicks switch allSelected on.
     */
    public int trackCount;
    public ServiceBinder.PlaybackInfo musicToken;
    public boolean initialized = false;
    public boolean finishing = false;
    /**
     * Set true when the adapter is handed back as the non-configuration instance.
     */
    public boolean retainingAdapter = false;
    public boolean paused = false;
    public boolean scrolling = false;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        ActivityHelper.setTransparentStatusBar(this);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // The track list cannot be built yet; it is loaded when the binding reports
        // onServiceConnected.
        musicToken = ServiceBinder.bindToService(this, this);
        setContentView(R.layout.batch_mode);
        // Must come before setupListView and initViews, which read clickPosition, mode and title
        // from the extras.
        readIntent();
        setupListView();
        initViews();
    }

    public final void setupListView() {
        listView = getListView();
        listView.setOnCreateContextMenuListener(this);
        listView.setCacheColorHint(Color.TRANSPARENT);
        // On a fresh create adapter is still null, so the list gets its adapter later in
        // onServiceConnected.
        if (null != adapter) {
            setListAdapter(adapter);
        }
        // Preselects the row the screen was opened from; clickPosition 3 leaves selectedPositions
        // as [3].
        if (clickPosition != -1) {
            Logger.debug("", "##clickPostion=" + clickPosition);
            selectedPositions.clear();
            selectedPositions.add(clickPosition);
        }
    }

    public final void initViews() {
        selectAllBox = findViewById(R.id.checkBox);
        bottomBar = findViewById(R.id.bottom_bar);
        playButton = findViewById(R.id.playButton);
        addButton = findViewById(R.id.addButton);
        deleteButton = findViewById(R.id.deleteButton);
        backImageButton = findViewById(R.id.btn_back);
        titleView = findViewById(R.id.files_tv);
        bottomBar.setVisibility(View.VISIBLE);
        // A tap anywhere on the bottom bar toggles select-all.
        bottomBar.setOnClickListener(bottomBarListener);
        addButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        backImageButton.setOnClickListener(this);
        // Show the action buttons and the title depending on the mode
        switch (mode) {
            case 2:
                playButton.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
                titleView.setText(R.string.files);
                if (!TextUtils.isEmpty(title)) {
                    titleView.setText(title);
                }
                break;
            case 4:
                playButton.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
                titleView.setText(R.string.files);
                if (!TextUtils.isEmpty(title)) {
                    titleView.setText(title);
                }
                break;
            case 5:
                playButton.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
                titleView.setText(R.string.files);
                if (!TextUtils.isEmpty(title)) {
                    titleView.setText(title);
                }
                break;

            case 0:
                playButton.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
                titleView.setText(R.string.files);
                break;
        }
    }

    public final void readIntent() {
        if (null != getIntent()) {
            // Missing extras fall back to mode 0, ids 0 and clickPosition -1, while title and
            // folderPath stay null.
            mode = getIntent().getIntExtra("type", 0);
            albumId = getIntent().getLongExtra("albumId", 0);
            artistId = getIntent().getLongExtra("artistId", 0);
            playlistId = getIntent().getLongExtra("playlistId", 0);
            clickPosition = getIntent().getIntExtra("clickPosition", -1);
            if (getIntent().hasExtra("title")) {
                title = getIntent().getStringExtra("title");
            }
            // A non-null folderPath later makes onServiceConnected scan that folder instead of
            // running a track query.
            if (getIntent().hasExtra("folder")) {
                folderPath = getIntent().getStringExtra("folder");
            }
            Logger.info("当前选择的类型为：" + mode + " 文件夹路径为：" + folderPath);
        }
    }

    /**
     * 底部多选功能按钮点击事件监听器
     */
    public final View.OnClickListener bottomBarListener = new View.OnClickListener() {

        /**
         * {@inheritDoc}
         */
        @Override
        public void onClick(View v) {
            //全选
            toggleSelectAll();
        }
    };

    /**
     * 全选逻辑
     */
    public final void toggleSelectAll() {
        //全选逻辑
        if (!allSelected) {
            // Every position from 0 to trackCount - 1 is selected, so trackCount 3 gives [0, 1,
            // 2]; while trackCount is still 0 the box shows checked but the list stays empty.
            allSelected = true;
            selectAllBox.setChecked(true);
            selectedPositions.clear();
            for (int i = 0; i < trackCount; i++) {
                selectedPositions.add(i);
            }
            // Before the service connects adapter is still null, so there is no list to refresh.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else {
            // Deselecting clears every position, including ones chosen one by one before
            // select-all.
            allSelected = false;
            selectAllBox.setChecked(false);
            selectedPositions.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //播放按钮
            case R.id.playButton:
                // Each action first maps positions to ids and shows a toast instead of acting when
                // nothing is selected.
                long[] info0 = getSelectedTrackIds(selectedPositions);
                if (info0.length == 0) {
                    ToastUtils.show(this, R.string.nodatas);
                    return;
                }
                showTrackMenu(v, info0);
                break;

            //添加到播放列表按钮
            case R.id.addButton:
                long[] info = getSelectedTrackIds(selectedPositions);
                if (info.length == 0) {
                    ToastUtils.show(this, R.string.nodatas);
                    return;
                }
                // Adds the ids to the current queue, then broadcasts so the main screen can be
                // shown again.
                ServiceBinder.addToCurrentPlaylist(TrackFolderBulkActivity.this, info);
                //从当前界面返回到主界面
                sendBroadcast(new Intent("cn.voilet.musicplaypro.gotoback"));
                break;

            //删除功能按钮
            case R.id.deleteButton:
                long[] info2 = getSelectedTrackIds(selectedPositions);
                Logger.debug("", "##批量删除：" + Arrays.toString(info2));
                if (info2.length == 0) {
                    ToastUtils.show(this, R.string.nodatas);
                    return;
                }
                // Deletion runs through the main activity's confirmation dialog; when that
                // activity has no instance, the press does nothing.
                if (MainActivity.instance == null) {
                    return;
                } else {
                    String msg1 = getResources().getString((R.string.condirm_delete_songs));
                    MainActivity.instance.showDeleteConfirm(msg1, info2, false, 0L, new MainActivity.OnDeleteListener() {
                        @Override
                        public void ondDelete() {
                        }
                    });
                }
                break;
            case R.id.btn_back:
                //从当前界面返回到主界面
                sendBroadcast(new Intent("cn.voilet.musicplaypro.gotoback_image"));
                break;
            default:
                break;
        }
    }

    /**
     * 根据选择的列表项索引值获取对应的歌曲信息
     */
    public final long[] getSelectedTrackIds(List<Integer> info) {
        // The array has one slot per selected position and keeps selection order, so positions [2,
        // 0] give the ids of track 2 and then track 0; if tracks is null or a lookup throws, the
        // rest of the slots stay 0 and the array is still returned.
        long[] trackIds = new long[info.size()];
        try {
            if (null != tracks) {
                for (int i = 0; i < info.size(); i++) {
                    trackIds[i] = tracks.get(info.get(i)).getId();
                }
            }
            Logger.debug(getClass().getSimpleName(), "##最终获取的列表项为：" + Arrays.toString(trackIds));
        } catch (Throwable t) {
            Logger.debug("", "异常##" + t.getMessage());
        }
        return trackIds;
    }

    @Override
    public void onDestroy() {
        getListView();
        // Uses the token kept from bindToService in onCreate.
        ServiceBinder.unbindFromService(musicToken);
        // Detaches the adapter from the list before the reference is dropped.
        setListAdapter(null);
        adapter = null;
        super.onDestroy();
    }

    @Override
    public void onListItemClick(ListView list, View view, int position, long id) {
        // When everything is selected, a click clears the flag and deselects only that row,
        // leaving the rest selected.
        if (allSelected) {
            selectAllBox.setChecked(false);
            allSelected = false;
            if (selectedPositions.contains(position)) {
                selectedPositions.remove(Integer.valueOf(position));
            }
        } else {
            // Adding the last missing row turns on select-all; with trackCount 4 and [0, 1, 2]
            // selected, a click on row 3 checks the box.
            if (!selectedPositions.contains(position)) {
                selectedPositions.add(position);
                if (selectedPositions.size() == trackCount) {
                    selectAllBox.setChecked(true);
                    allSelected = true;
                }
            } else {
                // The copy is searched and the match is removed by its index; because a position
                // is never stored twice there is one match, and its index is the same in both
                // lists.
                int len = selectedPositions.size();
                List<Integer> tempList = new ArrayList<>();
                for (int i = 0; i < len; i++) {
                    tempList.add(selectedPositions.get(i));
                }
                for (int i = 0; i < tempList.size(); i++) {
                    if (tempList.get(i) == position) {
                        selectedPositions.remove(i);
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the now-playing state each time the screen comes back to the front.
        ServiceBinder.updateNowPlaying(this);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Hands the adapter over as the non-configuration instance and records that it was
        // retained.
        retainingAdapter = true;
        return adapter;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Logger.debug(TrackFolderBulkActivity.class.getSimpleName(), "##服务已连接。");
        // A null result leaves the list empty and trackCount at 0. Otherwise trackIds and
        // trackCount are rebuilt every time the service connects, from the folder scan or else from
        // the list the editor was opened on (a playlist, recently added, an album or artist, all).
        tracks = folderPath != null ? ServiceBinder.getTracksInFolder(this, folderPath)
                : new ArrayList<>(LyricFileUtils.loadSongsInOrder(this, ItemClickListener.ids(TrackQuery.query(this,
                        mode == 2 ? String.valueOf(playlistId) : mode == 3 ? "recentlyadded" : null,
                        albumId != 0 ? String.valueOf(albumId) : null, artistId != 0 ? String.valueOf(artistId) : null, null, false))));
        // trackIds keeps the ids in the same order as tracks, so index i in one matches row i in
        // the other.
        if (null != tracks) {
            trackIds = new long[tracks.size()];
            for (int i = 0; i < tracks.size(); i++) {
                trackIds[i] = tracks.get(i).getId();
            }
            trackCount = tracks.size();
            adapter = new TrackAdapter2(this, tracks);
            setListAdapter(adapter);
            // listView was set in setupListView during onCreate, so it is normally available by
            // the time the service connects.
            if (clickPosition != -1) {
                if (listView != null) {
                    listView.setSelection(clickPosition);
                }
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName compname) {
        // Losing the service connection ends this screen.
        finish();
    }

    //监听输入框搜索数据时的适配器
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Filtering only runs when an adapter exists and returns a filter; TrackAdapter2.getFilter
        // returns null, so text changes stop at the second check.
        try {
            if (adapter == null) {
                return;
            }
            if (adapter.getFilter() == null) {
                return;
            }
            adapter.getFilter().filter(s.toString());
        } catch (Throwable e) {
            // Any error while filtering is logged and does not reach the text watcher's caller.
            Logger.debug("测试", "--异常##" + TrackFolderBulkActivity.class.getSimpleName() + "#onTextChanged#" + e.getMessage());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Supplies one row per song and sets each checkbox from the activity's allSelected and
     * selectedPositions, not from state held by the row view.
     */
    public class TrackAdapter2 extends BaseAdapter implements Filterable {
        public ArrayList<Song> tracks;
        public LayoutInflater inflater;
        public TrackFolderBulkActivity activity;

        public TrackAdapter2(TrackFolderBulkActivity owner, ArrayList<Song> trackList) {
            activity = owner;
            inflater = (LayoutInflater) activity.getSystemService(LAYOUT_INFLATER_SERVICE);
            tracks = trackList;
            // Also writes the enclosing activity's trackCount, so it matches the list the adapter
            // shows.
            trackCount = tracks.size();
        }

        @Override
        public int getCount() {
            return tracks != null ? tracks.size() : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            View view = null;
            Song track = tracks.get(position);
            // A recycled row is reused, but its child views are looked up again on every call.
            if (convertView == null) {
                view = inflater.inflate(R.layout.mainmusic_edit_listitem, null);
            } else {
                view = convertView;
            }
            ViewHolder holder = new ViewHolder();
            holder.checkBox = (CheckBox) view.findViewById(R.id.multi_selector_checkbox);
            holder.titleView = view.findViewById(R.id.line1);
            holder.artistView = view.findViewById(R.id.line2);
            holder.durationView = view.findViewById(R.id.duration);
            holder.durationView.setPadding(0, 0, 0, 12);
            holder.albumArtView = view.findViewById(R.id.iconview);
            holder.albumArtView.setPadding(0, 0, 1, 0);
            holder.container = view.findViewById(R.id.holder);

            // Artwork is looked up from the track and album ids, with the music icon used both
            // while loading and when loading fails.
            Uri uri = ServiceBinder.getArtworkUri(track.getId(), track.getAlbumId());
            String urlStr = uri.toString();
            ImageLoader.with(getApplication()).load(urlStr)
                    .placeholder(R.drawable.music_icon)
                    .error(R.drawable.music_icon).into(holder.albumArtView);
            // Because the state is applied fresh on every bind, a recycled row never keeps a check
            // mark from its previous position.
            if (allSelected) {
                holder.checkBox.setChecked(true);
            } else {
                List<Integer> list = selectedPositions;
                if (list.contains(position)) {
                    Log.e("select", "cursor.getPosition():" + position);
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
            }
            holder.titleView.setText(track.getTitle());
            holder.artistView.setText(track.getArtist());
            // Integer division by 1000, so 185000 becomes 185 and is formatted by makeTimeString,
            // while anything under 1000 becomes 0 and shows 0:00.
            long tmpDuration = track.getDuration() / 1000;
            if (tmpDuration == 0) {
                holder.durationView.setText("0:00");
            } else {
                holder.durationView.setText(ServiceBinder.makeTimeString(activity, tmpDuration));
            }
            holder.durationView.setTextColor(TrackFolderBulkActivity.this.getResources().getColor(R.color.music_color_4));
            view.setTag(holder);
            return view;
        }

        class ViewHolder {
            public CheckBox checkBox;
            public TextView titleView;
            public TextView artistView;
            public TextView durationView;
            public ImageView albumArtView;
            public View container;

            public ViewHolder() {
            }
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public Filter getFilter() {
            return null;
        }

        public final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("TAG", "122c");
            }
        };
    }

    /**
     * 显示popmenu操作界面
     */
    public void showTrackMenu(View v, final long[] trackIds) {
        // The menu is anchored to the pressed view, and configurePopupMenu fills in its entries.
        popupMenu = new ListAdapter(TrackFolderBulkActivity.this, v);
        ServiceBinder.configurePopupMenu(this, popupMenu);
        popupMenu.setOnActionClickListener(new ListAdapter.OnActionClick() {
            @Override
            public void onActionClick(int actionId) {
                // Every action uses the ids captured when the play button was pressed, so
                // selection changes made after the menu opens do not affect it.
                if (actionId == R.id.fivepro_songlist_pop_menu_edit_tag) {
                    // Play the selected number of tracks
                    ServiceBinder.playAll(TrackFolderBulkActivity.this, trackIds, 0);
                } else if (actionId == R.id.fivepro_songlist_pop_menu_edit_play) {
                    // Playback immediately
                    ServiceBinder.playNow(TrackFolderBulkActivity.this, trackIds);
                } else if (actionId == R.id.fivepro_songlist_pop_menu_edit_add) {
                    // Add the track to the queue
                    ServiceBinder.addToCurrentPlaylist(TrackFolderBulkActivity.this, trackIds);
                    // Confirms the addition to the play queue with a toast.
                    ActivityNavigator.showToast(TrackFolderBulkActivity.this,
                            getString(R.string.added_to_playlist, getString(R.string.play_queue)));
                }
            }
        });
        // A failure while showing the menu is logged rather than thrown from the click handler.
        try {
            popupMenu.show();
        } catch (Throwable tt) {
            Logger.debug("", "异常##" + tt.getMessage());
        }
    }
}
