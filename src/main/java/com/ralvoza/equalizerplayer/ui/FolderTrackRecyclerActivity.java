/*
 * Shows a list of tracks in a RecyclerView for a folder, album, artist, playlist or text search,
 * with a removable header row above the tracks. Tracks load off the main thread through
 * TrackQuery, either in full (LoadTracksTask) or as a diff against the current list
 * (RefreshTracksTask), and always refill the same `tracks` list that the adapter was built on.
 * Opening the search bar removes the header and sets MainActivity.headerRemoved, and every adapter
 * notification adds one to the list index while that flag is false. onCreate must read the
 * arguments, set the layout, bind views and then call initContent, because initContent needs the
 * bound views and creates the adapter that later calls use.
 */
package com.ralvoza.equalizerplayer.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fenvaro.android.xmlparser.PromotionSDK;
import net.fenvaro.android.xmlparser.view.GiftSwitchView;

import unnamed.Analytics;
import unnamed.AccessorArgs;
import unnamed.BackNavigator;
import unnamed.DragHelper;
import unnamed.DragListener;
import unnamed.FontUtils;
import unnamed.HeaderClickListener;
import unnamed.FilterClickListener;
import unnamed.HeaderButtonListener;
import unnamed.HotAdOpener;
import unnamed.ItemChildClickListener;
import unnamed.ItemClickListener;
import unnamed.ItemLongClickListener;
import unnamed.Logger;
import unnamed.RefreshRunnable;
import unnamed.ServiceBinder;
import unnamed.SwipeListener;
import unnamed.TrackMenu;
import unnamed.TrackQuery;
import unnamed.UpdateReceiver;

/**
 * The TrackMenu popup calls back into removeTrack, refreshItem and updateTrackInfo with a list
 * index, and those methods translate it into an adapter position.
 */
public class FolderTrackRecyclerActivity extends Activity implements ServiceConnection, View.OnClickListener, TextWatcher, TrackMenu.TrackMenuListener
{
    public RecyclerView recyclerView;
    public TrackAdapter adapter;
    public ImageView searchButton;
    public GiftSwitchView giftView;
    public ImageView menuButton;
    public ImageView clearButton;
    /**
     * Static, so every instance shares it. It is reassigned from the default shared preferences
     * each time initContent runs.
     */
    public static SharedPreferences preferences;
    public RelativeLayout emptyLayout;

    public TextView emptyTextView;

    public EditText searchInput;

    public View searchBar;

    public TextView titleView;
    /**
     * These fields, together with editMode and fromSearch, come from readArguments and are saved
     * in onSaveInstanceState under the same keys. Album, artist and playlist only choose the
     * title; folderPath and searchQuery are what the queries receive.
     */
    public long selectedTrackId;
    public String album;
    public String artist;
    public String playlist;
    public String folderPath;
    public ImageView backButton;
    public ImageView headerImage;

    public boolean editMode;
    /**
     * A null value means the list is unfiltered. onTextChanged sets it, while loadTracks and the
     * search button reset it.
     */
    public String searchQuery;
    public boolean fromSearch;
    /**
     * The adapter was built on this instance, so every load clears and refills it instead of
     * replacing the reference.
     */
    public ArrayList<Music> tracks = new ArrayList();

    public int clickedPosition;
    public ActivityHandler messageHandler;
    public View headerView;

    public ServiceBinder.PlaybackInfo serviceToken;
    /**
     * Records that updateEmptyState removed the header because the list was empty. The static
     * MainActivity.headerRemoved tracks search mode instead.
     */
    public boolean headerRemoved;
    /**
     * Stays -1 until showTrackPopup records the row the popup was opened for.
     */
    public int menuPosition = -1;

    /**
     * Holds the same ids as `tracks`, in the same order, and is rebuilt after every change to the
     * list.
     */
    public long[] trackIds;

    /**
     * These listeners are created when the instance is created and receive this activity.
     */
    public Runnable delayedTask = new RefreshRunnable(this);
    public OnItemDragListener dragListener = new DragListener(this);
    public OnItemSwipeListener swipeListener = new SwipeListener(this);

    public final View.OnClickListener headerClickListener = new HeaderClickListener(this);

    public View.OnClickListener searchClickListener = new FilterClickListener(this);
    public final View.OnClickListener imageClickListener = new HeaderButtonListener(this);
    public BroadcastReceiver updateReceiver = new UpdateReceiver(this);

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Back only closes the search bar while it is visible, and consumes the event. Clearing
        // the text fires onTextChanged first, and loadTracks is then called again here, so the
        // list returns to the unfiltered set even when no query was stored.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && searchBar != null && searchInput != null && searchBar.getVisibility() == View.VISIBLE)
        {
            searchInput.setText("");
            loadTracks();
            Logger.log("", "##this");
            setSearchMode(false);
            // The keyboard is hidden only if the input method manager reports itself active.
            InputMethodManager immbm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (immbm.isActive())
            {
                immbm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
            }
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Must run after setContentView, because findViewById returns views from that layout. The
     * empty-state layout starts hidden until updateEmptyState decides otherwise.
     */
    public final void bindViews()
    {
        recyclerView = findViewById(R.id.recyclerview);
        emptyTextView = findViewById(R.id.empty_txtV);
        searchButton = findViewById(R.id.search_btn);
        titleView = findViewById(R.id.title_txtV);
        backButton = findViewById(R.id.back);
        giftView = findViewById(R.id.toolbar_gift_switch);
        searchBar = findViewById(R.id.searchBar);
        clearButton = findViewById(R.id.bt_clear);
        searchInput = findViewById(R.id.search_editText);
        menuButton = findViewById(R.id.menu_);
        emptyLayout = findViewById(R.id.rl_empty);
        emptyLayout.setVisibility(View.GONE);
        menuButton.setOnClickListener(searchClickListener);
        backButton.setImageResource(R.drawable.ic_back_left);
        // initContent replaces this listener with AccessorArgs when fromSearch is set.
        backButton.setOnClickListener(this);
    }

    /**
     * Clears the query, then either copies the application's shuffled playlist synchronously or
     * starts an async query. The copy path is taken only when no album, artist, playlist or folder
     * is set and that playlist is non-empty; for example, opening with a folder extra always goes
     * to LoadTracksTask.
     */
    public final void loadTracks()
    {
        searchQuery = null;
        if (searchQuery == null && album == null && artist == null && playlist == null && MyApplication.getInstance().shuffledPlaylist != null && MyApplication.getInstance().shuffledPlaylist.size() != 0 && folderPath == null)
        {
            // The shuffled list is copied into `tracks` rather than referenced, so later edits to
            // `tracks` leave the application's list alone.
            tracks.clear();
            tracks.addAll(MyApplication.getInstance().shuffledPlaylist);
            adapter.replaceData(tracks);
            rebuildTrackIds();
            updateEmptyState(tracks);
        }
        else
        {
            Logger.log("", "##重新开始请求数据");
            // The task reads folderPath and searchQuery when it runs, and searchQuery is null at
            // this point.
            new LoadTracksTask().execute();
        }
    }

    /**
     * Does nothing if the adapter does not exist yet, so it is only useful after initContent has
     * built the adapter.
     */
    public final void setItemListeners()
    {
        if (adapter == null)
        {
            return;
        }
        adapter.setOnItemClickListener(new ItemClickListener(this));

        adapter.setOnItemLongClickListener(new ItemLongClickListener(this));
        adapter.setOnItemChildClickListener(new ItemChildClickListener(this));
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.back:
                if (getIntent().getBooleanExtra("comeFromSearch", false))
                {

                    finish();
                }
                else if (fromSearch)
                {

                    BackNavigator.back(this);

                }
                else
                {
                    Intent intent = new Intent("cn.voilet.musicplaypro.gotoback_image");
                    sendBroadcast(intent);
                }
                break;

            case R.id.search_btn:
                // While MainActivity.eqEnabled is true, the search button does nothing.
                if (MainActivity.eqEnabled)
                {
                    return;
                }
                searchQuery = null;
                // Opening search removes the header and sets MainActivity.headerRemoved to true,
                // so later adapter positions stop adding one.
                setSearchMode(true);
                clearButton.setImageResource(R.drawable.bofang_search_X_default);
                if (searchInput != null)
                {
                    searchInput.requestFocus();
                    InputMethodManager immbm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    immbm.showSoftInput(searchInput, 0);
                }
                break;
            case R.id.bt_clear:
                if (searchInput != null)
                {
                    searchInput.setText("");
                }


                // The header is restored and the flag is reset before the reload starts, so the
                // reloaded rows arrive with the +1 offset already in force.
                setSearchMode(false);
                loadTracks();

                InputMethodManager immbm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (immbm.isActive() && searchInput != null)
                {
                    immbm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Order matters here. readArguments needs only the intent and the saved bundle. bindViews
        // must follow setContentView. initContent needs both the bound views and the filled
        // arguments.
        super.onCreate(savedInstanceState);
        Analytics.instance.flush();
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setupStatusBar();

        readArguments(savedInstanceState);

        setContentView(R.layout.activity_folder_listview);

        // The returned token is kept so that onDestroy can unbind with it.
        serviceToken = ServiceBinder.bindToService(this, this);

        bindViews();


        registerReceivers();
        initContent();

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (giftView != null)
        {
            giftView.stopSwitching();
        }
        // unregisterReceiver throws if the receiver is not registered. The catch keeps teardown
        // going so that the service is still unbound.
        try
        {
            unregisterReceiver(updateReceiver);
        }
        catch (Throwable e)
        {
            Logger.log("", "Error##" + e.getMessage());
        }

        ServiceBinder.unbindFromService(serviceToken);

    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // The keys match those read in readArguments. searchQuery and the loaded tracks are not
        // saved, so a recreated activity loads the list again without a filter.
        outState.putLong("selectedtrack", selectedTrackId);
        outState.putString("album", album);
        outState.putString("artist", artist);
        outState.putString("playlist", playlist);
        outState.putBoolean("editmode", editMode);
        outState.putBoolean("isFromSearch", fromSearch);
        outState.putString("folder", folderPath);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume()
    {
        super.onResume();


    }


    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count)
    {
        Logger.log(FolderTrackRecyclerActivity.class.getSimpleName(), "##text.toString=" + text.toString());
        if (TextUtils.isEmpty(text) && searchQuery != null && searchQuery.length() > 0)
        {
            loadTracks();
        }
        else if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(text))
        {
            searchQuery = text.toString();
            new LoadTracksTask().execute();
        }
    }

    /**
     * On Lollipop and later, the layout extends under a black status bar; on KitKat, the
     * translucent-status flag is set in the window attributes. Any exception is logged and leaves
     * the default status bar in place.
     */
    public void setupStatusBar()
    {
        try
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                this.getWindow().setStatusBarColor(Color.BLACK);
            }
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            {
                WindowManager.LayoutParams winParams = this.getWindow().getAttributes();
                final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                winParams.flags |= bits;
            }
        }
        catch (Exception e)
        {
            Logger.log("测试", "--异常#TrackBrowserActivity#setStatusBar#" + e.getMessage());
        }
    }

    /**
     * The title comes from the first source that is set, in this order: playlist, album, artist,
     * search, folder, and finally the "all" title. A folder title is the last path segment; for
     * example, "/storage/emulated/0/Music/" splits without its trailing empty string and shows
     * "Music".
     */
    public final void updateTitle()
    {
        if (playlist != null)
        {
            if (playlist.equals("nowplaying"))
            {
                titleView.setText(getString(R.string.nowplaying_title));
            }
            else if (playlist.equals("recentlyadded"))
            {
                titleView.setText(getString(R.string.recentlyadded_title));

            }
            else
            {

                titleView.setText(TrackQuery.playlistTitle(playlist));
            }
        }
        else if (album != null)
        {
            titleView.setText(TrackQuery.albumTitle(album));
        }
        else if (artist != null)
        {

            titleView.setText(TrackQuery.artistTitle(artist));
        }
        else
        {


            if (searchQuery != null)
            {
                titleView.setText(getString(R.string.title_search));
            }
            else if (folderPath != null)
            {
                String[] bits = folderPath.split("/");
                titleView.setText(bits[bits.length - 1]);
            }
            else
            {
                titleView.setText(getString(R.string.all_title));
            }

        }
    }

    /**
     * Searches the list linearly for the service's current audio id. If the service is missing or
     * the id is not in the list, nothing changes. The plain list index is passed to the adapter
     * with no header offset.
     */
    public final void highlightPlayingTrack()
    {
        MusicService service = MusicService.getInstance();
        if (service == null)
        {
            return;
        }
        long track_id = service.getAudioId();
        int i = 0;
        for (i = 0; i < tracks.size(); i++)
        {
            if (tracks.get(i).getId() == track_id)
            {
                break;
            }
        }
        // not found
        if (i >= tracks.size())
        {
            i = -1;
        }
        if (adapter != null && i != -1)
        {
            adapter.updatePlayingPosition(i);
        }

    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service)
    {


    }

    @Override
    public void onServiceDisconnected(ComponentName name)
    {

    }


    @Override
    public void removeTrack(int position)
    {

        Analytics.instance.logEvent("deleteItem");

        if (tracks == null || tracks.size() == 0)
        {
            return;
        }

        if (position > tracks.size())
        {
            return;
        }
        if (adapter == null)
        {
            return;
        }
        Logger.log("", "##需要移除" + position);
        tracks.remove(position);
        rebuildTrackIds();
        adapter.notifyItemRemoved(MainActivity.headerRemoved ? position : position + 1);
        adapter.notifyItemRangeChanged(MainActivity.headerRemoved ? position : position + 1, tracks.size() - 1);
    }

    public final void setupHeader()
    {
        // Inflated without a parent, so the adapter can attach it. setSearchMode and
        // updateEmptyState later detach and re-add this same view.
        headerView = LayoutInflater.from(this).inflate(R.layout.header_listview, null);
        headerView.setOnClickListener(headerClickListener);
        headerImage = headerView.findViewById(R.id.image);
        headerImage.setOnClickListener(imageClickListener);
        adapter.addHeaderView(headerView);
        // Dragging is enabled only in edit mode. The R.id.drag_reorder view in each row acts as
        // the drag handle, and dragListener receives the drag events.
        if (editMode)
        {

            ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(adapter);
            DragHelper touchHelper = new DragHelper(itemDragAndSwipeCallback);
            touchHelper.attachToRecyclerView(recyclerView);
            adapter.enableDragItem(touchHelper, R.id.drag_reorder, false);
            adapter.setOnItemDragListener(dragListener);
        }

        adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);

    }

    /**
     * Copies each track id in list order; for example, tracks with ids 7 and 9 give {7, 9}. An
     * empty list yields a single 0 rather than an empty array.
     */
    public final void rebuildTrackIds()
    {
        trackIds = null;
        if (tracks == null || tracks.size() == 0)
        {
            trackIds = new long[]{0};
            return;
        }
        trackIds = new long[tracks.size()];
        for (int i = 0; i < tracks.size(); i++)
        {
            trackIds[i] = tracks.get(i).getId();
        }
    }

    /**
     * Builds the adapter on the still-empty `tracks` list and then starts LoadTracksTask. The
     * task's onPostExecute runs later on the main thread, so the listeners and header set up below
     * are in place before the result arrives.
     */
    public final void initContent()
    {
        updateTitle();// 初始化标题
        if (fromSearch)
        {
            backButton.setImageResource(R.drawable.ic_back_left);
            backButton.setOnClickListener(new AccessorArgs(this));
        }

        // The gift view is shown before setup, and any failure during setup is only logged.
        try
        {
            Logger.log("", "##显示广告");
            giftView.setVisibility(View.VISIBLE);
            PromotionSDK.setupToolbarGift(this, giftView);
        }
        catch (Throwable e)
        {
            Logger.log("", "异常##" + e.getMessage());
        }
        // The menu button appears only for playlists other than "recentlyadded".
        if (playlist != null && !playlist.equals("recentlyadded"))
        {
            if (menuButton != null)
            {
                menuButton.setVisibility(View.VISIBLE);
            }
        }
        searchButton.setOnClickListener(this);
        searchInput.addTextChangedListener(this);
        clearButton.setOnClickListener(this);
        FontUtils.apply(titleView);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);


        MainActivity.activeTab = 0;
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));

        Analytics.instance.logEvent("mEditMode=" + editMode + "_" + tracks.size());
        // editMode selects the item layout and is also passed to the adapter.
        adapter = new TrackAdapter(this, editMode ? R.layout.item_edit_track : R.layout.item_track_item, tracks, editMode, true, recyclerView);

        recyclerView.setAdapter(adapter);
        new LoadTracksTask().execute();
        setItemListeners();
        setupHeader();
        Analytics.instance.flush();
    }

    /**
     * Full reload. A failed query returns null, and onPostExecute ignores null, so the current
     * list stays on screen.
     */
    private final class LoadTracksTask extends AsyncTask<Void, Void, ArrayList<Music>>
    {


        @Override
        public ArrayList<Music> doInBackground(Void... params)
        {
            ArrayList<Music> trackList = null;
            Analytics.instance.logEvent("获取数据 go to ...");
            try
            {

                Analytics.instance.flush();

                trackList = TrackQuery.queryTracks(FolderTrackRecyclerActivity.this, folderPath, searchQuery, false);

            }
            catch (Exception e)
            {
                Analytics.instance.record("getSongDataError --异常##" + e.getMessage());

            }
            return trackList;
        }

        @Override
        public void onPostExecute(ArrayList<Music> result)
        {
            super.onPostExecute(result);

            if (!isCancelled() && result != null)
            {
                // The empty state is decided from the result before `tracks` is refilled, so the
                // header is removed or restored before replaceData runs.
                updateEmptyState(result);
                Logger.log("", "##go to this");
                tracks.clear();
                tracks.addAll(result);
                Analytics.instance.logEvent("trackList.size=" + tracks.size());
                if (adapter != null)
                {
                    adapter.replaceData(tracks);
                    rebuildTrackIds();
                }

            }

        }
    }

    /**
     * One receiver handles all of these actions. onDestroy unregisters it.
     */
    public final void registerReceivers()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.voilet.musicplaypro.reset.cover");
        filter.addAction("cn.voilet.musicplaypro.update.cover");
        filter.addAction("cn.voilet.musicplayproclose_searchbox");
        filter.addAction("cn.voilet.musicplaypro.playstatechanged");
        filter.addAction("cn.voilet.musicplaypro.metachanged");
        filter.addAction("cn.voilet.musicplaypro.playlist_addsongs");
        filter.addAction("cn.voilet.musicplaypro.playlist_removesongs");
        filter.addAction("action_track_current_item_notify");
        filter.addAction("action_bulk_delete_notify");
        filter.addAction("cn.voilet.musicplaypro.action.songs_filter");
        registerReceiver(updateReceiver, filter);
    }

    @Override
    public void refreshItem(int position)
    {
        try
        {
            if (adapter != null)
            {
                adapter.notifyItemChanged(MainActivity.headerRemoved ? position : position + 1);
            }
        }
        catch (Throwable e)
        {
            Logger.log("", "Error##" + e.getMessage());
        }
    }

    /**
     * Incremental reload. It runs the same query with the last argument set to true, then applies
     * the difference to the current list rather than replacing it.
     */
    public final class RefreshTracksTask extends AsyncTask<Boolean, Void, ArrayList<Music>>
    {

        @Override
        public ArrayList<Music> doInBackground(Boolean... params)
        {

            Logger.log("", "##doInBackground");
            ArrayList<Music> trackList = null;
            try
            {
                trackList = TrackQuery.queryTracks(FolderTrackRecyclerActivity.this, folderPath, searchQuery, true);
            }
            catch (Exception e)
            {
                Logger.log("getSongDataError", "--异常##" + e.getMessage());

            }

            return trackList;
        }

        @Override
        public void onPostExecute(ArrayList<Music> result)
        {
            super.onPostExecute(result);
            if (!isCancelled() && result != null && adapter != null)
            {

                updateEmptyState(result);
                // Each map value is used as a row index. Insertions treat it as an index into
                // `result`, and removals treat it as an index into `tracks`.
                LinkedHashMap<Long, Integer> values = TrackQuery.diffTracks(tracks, result);

                boolean addSong;// 是否新增了歌曲

                // Insert versus remove is decided by comparing list sizes. If one track is added
                // and another removed, the entries do not make up the size change, so the list is
                // replaced whole.
                addSong = tracks.size() < result.size();

                // The list is replaced whole when there are more than five entries, or when the
                // entry count differs from the size change. For example, 10 rows against 10 rows
                // with 2 entries gives 2 ≠ 0, so the list is replaced; 10 rows against 12 rows
                // with 2 entries is handled by the insert branch.
                if (values.size() > 5 || (values.size() > 0 && values.size() != Math.abs(tracks.size() - result.size())))
                {
                    Logger.log("", "##大于5条就全部刷新吧");
                    tracks.clear();
                    tracks.addAll(result);
                    if (adapter != null)
                    {
                        adapter.replaceData(tracks);
                        rebuildTrackIds();
                    }
                }
                else if (values.size() > 0 && addSong)
                {
                    Logger.log("", "##小于5条就局部刷新");

                    try
                    {
                        for (Map.Entry<Long, Integer> entry : values.entrySet())
                        {

                            Logger.log("", "##entry.getValue=" + entry.getValue());
                            // Each track is inserted at the same index it has in `result`, so
                            // after the insert `tracks` matches `result` at that position.
                            tracks.add(entry.getValue(), result.get(entry.getValue()));
                            rebuildTrackIds();
                            // Adapter positions are shifted by one when MainActivity.headerRemoved
                            // is false. That is the same state in which setSearchMode re-adds the
                            // header view, so position 0 is the header.
                            adapter.notifyItemInserted(MainActivity.headerRemoved ? entry.getValue() : entry.getValue() + 1);
                            adapter.notifyItemRangeChanged(MainActivity.headerRemoved ? entry.getValue() : entry.getValue() + 1, tracks.size() + 1);
                        }
                    }
                    catch (Throwable e)
                    {
                        Logger.log("", "Error##" + e.getMessage());
                    }
                }
                else if (values.size() > 0 && !addSong)
                {
                    Logger.log("", "移除歌曲");
                    try
                    {
                        for (Map.Entry<Long, Integer> entry : values.entrySet())
                        {

                            Logger.log("", "##entry.getValue=" + entry.getValue());
                            // intValue() makes Java choose remove(int) over remove(Object).
                            // Passing the Integer itself would search for an equal element and
                            // remove nothing.
                            tracks.remove(entry.getValue().intValue());
                            rebuildTrackIds();
                            adapter.notifyItemRemoved(MainActivity.headerRemoved ? entry.getValue() : entry.getValue() + 1);
                            adapter.notifyItemRangeChanged(MainActivity.headerRemoved ? entry.getValue() : entry.getValue() + 1, tracks.size() - 1);
                        }
                    }
                    catch (Throwable e)
                    {
                        Logger.log("", "Error##" + e.getMessage());
                    }
                }
                else
                {
                    Logger.log("", "##找不到新数据");
                }

            }
        }
    }

    @Override
    public void updateTrackInfo(int position, String title, String album, String artist)
    {
        if (tracks == null || tracks.size() == 0)
        {
            return;
        }

        if (position > tracks.size())
        {
            return;
        }

        Music music = tracks.get(position);
        music.setTitle(title);
        music.setAlbum(album);
        music.setArtist(artist);
        // The same object is set back, so this line does not change the list's contents. The
        // notify that follows redraws the row at the header-adjusted position.
        tracks.set(position, music);
        try
        {
            if (adapter != null)
            {
                adapter.notifyItemChanged(MainActivity.headerRemoved ? position : position + 1);
            }

        }
        catch (Throwable e)
        {
            Logger.log("", "Error##" + e.getMessage());
        }
    }

    public final void readArguments(Bundle savedInstanceState)
    {
        Intent intent = getIntent();
        // A saved bundle takes priority over the intent. selectedTrackId is only ever restored
        // from the bundle.
        if (savedInstanceState != null)
        {

            selectedTrackId = savedInstanceState.getLong("selectedtrack");
            album = savedInstanceState.getString("album");
            artist = savedInstanceState.getString("artist");
            playlist = savedInstanceState.getString("playlist");
            editMode = savedInstanceState.getBoolean("editmode", false);
            fromSearch = savedInstanceState.getBoolean("isFromSearch", false);
            folderPath = savedInstanceState.getString("folder");
        }
        else
        {

            album = intent.getStringExtra("album");
            artist = intent.getStringExtra("artist");
            playlist = intent.getStringExtra("playlist");
            folderPath = intent.getStringExtra("folder");
            fromSearch = intent.getBooleanExtra("isFromSearch", false);

            // editMode becomes true only for ACTION_EDIT. With no action, it keeps its default of
            // false.
            final String action = intent.getAction();
            if (action != null)
                editMode = action.equals(Intent.ACTION_EDIT);

        }
        // The handler is created here, before setContentView runs.
        messageHandler = new ActivityHandler(this);
    }

    /**
     * Showing the search bar removes the header and hiding it re-adds it. MainActivity.headerRemoved
     * is set to match, which the +1 position offsets in this class rely on.
     */
    public final void setSearchMode(boolean visible)
    {
        if (searchBar != null)
        {
            searchBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        // headerView is null until setupHeader runs, so this toggle is skipped if search opens
        // before then.
        if (headerView != null)
        {
            try
            {
                if (visible)
                {
                    adapter.removeAllHeaderView();
                }
                else
                {
                    adapter.addHeaderView(headerView);
                }
            }
            catch (Throwable e)
            {
                Logger.log("", "Error##" + e.getMessage());
            }
        }
        MainActivity.headerRemoved = visible;
    }

    public final void openTrackDialog(boolean fromMenu, int position)
    {
        String genre = ((TextView) findViewById(R.id.title_txtV)).getText().toString();
        HotAdOpener.open(this, 5, folderPath, genre, position);
    }


    public final void showTrackPopup(Activity activity, View anchor, int position)
    {
        // Passing this activity as the listener routes the popup's remove, edit and refresh
        // actions back through the header-offset methods above.
        menuPosition = position;
        Analytics.instance.flush();
        TrackMenu.show(activity, anchor, tracks, position, playlist, this);

    }

    @Override
    public void afterTextChanged(Editable s)
    {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    /**
     * A null list is ignored. An empty list shows the empty layout and removes the header. A
     * non-empty list hides the empty layout and re-adds the header, but only if this method
     * removed it and search mode is off.
     */
    public final void updateEmptyState(ArrayList<Music> musicList)
    {
        if (musicList == null)
        {
            return;
        }
        if (musicList.size() == 0)
        {
            if (emptyLayout != null && emptyLayout.getVisibility() == View.GONE)
            {
                emptyLayout.setVisibility(View.VISIBLE);
            }
            if (adapter != null)
            {
                headerRemoved = true;
                adapter.removeAllHeaderView();
            }
        }
        else
        {
            if (emptyLayout != null && emptyLayout.getVisibility() == View.VISIBLE)
            {
                emptyLayout.setVisibility(View.GONE);
            }
            if (headerRemoved)
            {
                // The flag is reset even when search mode keeps the header out, because
                // setSearchMode(false) re-adds the header when the search closes.
                headerRemoved = false;
                try
                {
                    // Guarded in case the header view already has a parent or is null when the
                    // list refills. In search mode the header stays out until the search closes.
                    if (!MainActivity.headerRemoved)
                    {
                        adapter.addHeaderView(headerView);
                    }
                }
                catch (Throwable e)
                {
                    Logger.log("", "Error##" + e.getMessage());
                }
            }
        }
    }

    /**
     * Runs on the main looper, so its messages are handled on the UI thread. It holds the activity
     * through a WeakReference so that a queued message does not keep a finished activity
     * reachable.
     */
    public class ActivityHandler extends Handler
    {
        public WeakReference hostActivity;

        public ActivityHandler(FolderTrackRecyclerActivity activity)
        {
            super(Looper.getMainLooper());
            hostActivity = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // get() returns null once the activity has been collected, so any code added here must
            // check for null first.
            FolderTrackRecyclerActivity activity = (FolderTrackRecyclerActivity) hostActivity.get();
        }
    }
}
