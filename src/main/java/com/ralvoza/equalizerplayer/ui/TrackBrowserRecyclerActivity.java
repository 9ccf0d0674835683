/*
 * Shows a list of music tracks in a RecyclerView with a header row. The list holds a playlist, an
 * album, an artist, a search result, or the application's shuffled list. onCreate reads the
 * selection from saved state or the launching intent, binds to the playback service, finds the
 * views and registers for broadcasts. setupContent then builds the adapter and fills tracks,
 * either from shuffledPlaylist or through LoadTracksTask. tracks, trackIds and the static
 * MainActivity.headerRemoved flag are shared state: changes to tracks are followed by
 * refreshTrackIds, and adapter notifications add one to list indices while the header is attached.
 * DiffRefreshTask reloads in the background and patches small changes item by item, and the static
 * accessors give helper classes reach into this state.
 */
package com.ralvoza.equalizerplayer.ui;

import android.app.Activity;
import android.app.AlertDialog;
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

import es.claucookie.miniequalizerlibrary.EqualizerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fenvaro.android.xmlparser.PromotionSDK;
import net.fenvaro.android.xmlparser.view.GiftSwitchView;

import unnamed.AccessorArgs;
import unnamed.Analytics;
import unnamed.ActivityResultHelper;
import unnamed.BackNavigator;
import unnamed.CancelListener;
import unnamed.ConfirmListener;
import unnamed.DeleteCallback;
import unnamed.DragHelper;
import unnamed.DragListener;
import unnamed.FilterClickListener;
import unnamed.FontUtils;
import unnamed.HeaderButtonListener;
import unnamed.HeaderClickListener;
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

public class TrackBrowserRecyclerActivity extends Activity implements ServiceConnection, View.OnClickListener, TextWatcher, TrackMenu.TrackMenuListener {
    public static EqualizerView equalizerView;
    public TrackAdapter adapter;
    public String album;
    public String artist;
    /**
     * Attached to the filter button in findViews; setupContent shows that button only for a
     * playlist other than recentlyadded.
     */
    public View.OnClickListener filterClickListener = new FilterClickListener(this);
    public View headerView;
    public boolean isFromSearch;
    /**
     * Created in readArguments on every start and bound to the main looper.
     */
    public ActivityHandler mHandler;
    /**
     * Restored from saved state and written back in onSaveInstanceState; a fresh launch leaves it
     * at zero.
     */
    public long mSelectedTrack;
    public RelativeLayout mptyView;
    /**
     * Set when updateEmptyState strips the header for an empty list, so the next non-empty list
     * knows to put the header back.
     */
    public boolean needRemoveHeader;
    public ServiceBinder.PlaybackInfo playbackInfo;
    public String playlist;
    public String query;
    public static SharedPreferences preferences;
    /**
     * Ids of tracks in list order, rebuilt by refreshTrackIds; holds the single id 0 when the list
     * is empty.
     */
    public long[] trackIds = null;
    /**
     * The same list object is handed to TrackAdapter and to replaceData, so code here edits it in
     * place with clear and addAll rather than assigning a new list.
     */
    public ArrayList<Music> tracks = new ArrayList<>();
    /**
     * Comes from saved state or from an EDIT intent action. It chooses the draggable row layout
     * below Android 10 and turns on dragging in setupHeaderView.
     */
    public boolean editMode = false;
    /**
     * Index the item menu was last opened for; it is -1 until showItemMenu runs.
     */
    public int selectedIndex = -1;
    /**
     * Written only through setLastPosition.
     */
    public int lastPosition;
    public Runnable pendingRefresh = new RefreshRunnable(this);
    public OnItemDragListener dragListener = new DragListener(this);
    public OnItemSwipeListener swipeListener = new SwipeListener(this);
    public final View.OnClickListener headerClickListener = new HeaderClickListener(this);
    public final View.OnClickListener headerButtonListener = new HeaderButtonListener(this);
    public ImageView searchButton = null;
    public TextView titleView = null;
    public ImageView backButton = null;
    public TextView headerTitle = null;
    public ImageView headerButton = null;
    public View searchBar = null;
    public ImageView clearButton = null;
    public EditText searchInput = null;
    public ImageView filterButton = null;
    public GiftSwitchView giftView = null;
    public RecyclerView recyclerView;
    /**
     * Registered for the actions listed in registerReceivers and unregistered in onDestroy.
     */
    public BroadcastReceiver updateReceiver = new UpdateReceiver(this);

    // Static accessors to the activity's state.
    public static long[] getTrackIds(TrackBrowserRecyclerActivity activity) {
        return activity.trackIds;
    }

    public static ActivityHandler getHandler(TrackBrowserRecyclerActivity activity) {
        return activity.mHandler;
    }

    public static EditText getSearchInput(TrackBrowserRecyclerActivity activity) {
        return activity.searchInput;
    }

    public static ArrayList getTracks(TrackBrowserRecyclerActivity activity) {
        return activity.tracks;
    }

    public static String getAlbum(TrackBrowserRecyclerActivity activity) {
        return activity.album;
    }

    public static String getArtist(TrackBrowserRecyclerActivity activity) {
        return activity.artist;
    }

    public static String getQuery(TrackBrowserRecyclerActivity activity) {
        return activity.query;
    }

    public static TrackAdapter getAdapter(TrackBrowserRecyclerActivity activity) {
        return activity.adapter;
    }

    public static int getLastPosition(TrackBrowserRecyclerActivity activity) {
        return activity.lastPosition;
    }

    public static String getPlaylist(TrackBrowserRecyclerActivity activity) {
        return activity.playlist;
    }

    public static int getSelectedIndex(TrackBrowserRecyclerActivity activity) {
        return activity.selectedIndex;
    }

    public static void callHighlightPlaying(TrackBrowserRecyclerActivity activity) {
        activity.highlightPlaying();
    }

    public static void callRefreshTrackIds(TrackBrowserRecyclerActivity activity) {
        activity.refreshTrackIds();
    }

    public static void callUpdateEmptyState(TrackBrowserRecyclerActivity activity, ArrayList list) {
        activity.updateEmptyState(list);
    }

    public static void callOpenDetail(TrackBrowserRecyclerActivity activity, boolean usePosition, int position) {
        activity.openDetail(usePosition, position);
    }

    public static void callShowItemMenu(TrackBrowserRecyclerActivity activity, Activity host, View view, int position) {
        activity.showItemMenu(host, view, position);
    }

    /**
     * Returns the stored value so a caller can use the assignment as an expression.
     */
    public static int setLastPosition(TrackBrowserRecyclerActivity activity, int position) {
        activity.lastPosition = position;
        return position;
    }

    @Override // android.app.Activity, android.view.Window.Callback
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // While the search bar is visible, Back closes the search and hides the keyboard instead
        // of leaving the screen. The event is then consumed.
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            View view = this.searchBar;
            if (view != null && this.searchInput != null && view.getVisibility() == View.VISIBLE) {
                // Clearing the text passes through onTextChanged first. reloadTracks then restores
                // the unfiltered list, and setSearchMode(false) re-adds the header and clears
                // MainActivity.headerRemoved.
                this.searchInput.setText("");
                reloadTracks();
                Logger.log("", "##this");
                setSearchMode(false);
                // "input_method" is the value of Context.INPUT_METHOD_SERVICE; the keyboard is
                // hidden only while the manager reports itself active.
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService("input_method");
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(this.searchInput.getWindowToken(), 0);
                }
                return true;
            }
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    /**
     * Clears the search query and refills tracks. With no album, artist or playlist and a
     * non-empty shuffledPlaylist in the application, the list is copied synchronously and its ids
     * and empty state are updated at once. In every other case LoadTracksTask queries in the
     * background and applies the result later on the main thread.
     */
    public final void reloadTracks() {
        this.query = null;
        if (this.query == null && this.album == null && this.artist == null && this.playlist == null && MyApplication.getInstance().shuffledPlaylist != null && MyApplication.getInstance().shuffledPlaylist.size() != 0) {
            this.tracks.clear();
            this.tracks.addAll(MyApplication.getInstance().shuffledPlaylist);
            this.adapter.replaceData(this.tracks);
            refreshTrackIds();
            updateEmptyState(this.tracks);
            return;
        }
        Logger.log("", "##重新开始请求数据");
        new LoadTracksTask(null).execute(new Void[0]);
    }

    /**
     * Does nothing until setupContent has created the adapter; setupContent calls it right after
     * doing so.
     */
    public final void setItemListeners() {
        TrackAdapter trackAdapter = this.adapter;
        if (trackAdapter == null) {
            return;
        }
        trackAdapter.setOnItemClickListener(new ItemClickListener(this));
        this.adapter.setOnItemLongClickListener(new ItemLongClickListener(this));
        this.adapter.setOnItemChildClickListener(new ItemChildClickListener(this));
    }

    /**
     * On Android 10 and later the result goes to ActivityResultHelper; on older versions it is
     * only logged and tracked.
     */
    @Override // android.app.Activity
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Logger.info("go to ActivityResult");
        Analytics.instance.track("onActivityResult");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ActivityResultHelper.handle(this, requestCode, resultCode, intent);
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        int id = view.getId();
        // Back takes one of three routes. A launch with the comeFromSearch extra finishes this
        // activity, an isFromSearch screen goes through BackNavigator, and any other screen
        // broadcasts a go-back action.
        if (id == R.id.back) {
            if (getIntent().getBooleanExtra("comeFromSearch", false)) {
                finish();
                return;
            } else if (this.isFromSearch) {
                BackNavigator.back(this);
                return;
            } else {
                sendBroadcast(new Intent("cn.voilet.musicplaypro.gotoback_image"));
                return;
            }
        }
        if (id == R.id.search) {
            // Search is ignored while MainActivity.eqEnabled is set.
            if (MainActivity.eqEnabled) {
                return;
            }
            // Opening the search clears the old query and removes the header through
            // setSearchMode; the keyboard is requested only after the input takes focus.
            this.query = null;
            setSearchMode(true);
            this.clearButton.setImageResource(R.drawable.ic_clear_search);
            EditText editText = this.searchInput;
            if (editText != null) {
                editText.requestFocus();
                ((InputMethodManager) getSystemService("input_method")).showSoftInput(this.searchInput, 0);
            }
        } else if (id == R.id.clear_text) {
            // Clearing the search follows the same steps as Back in dispatchKeyEvent, but search
            // mode is turned off before the reload rather than after.
            EditText input = this.searchInput;
            if (input != null) {
                input.setText("");
            }
            setSearchMode(false);
            reloadTracks();
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService("input_method");
            if (inputMethodManager.isActive()) {
                EditText focusedInput = this.searchInput;
                if (focusedInput != null) {
                    inputMethodManager.hideSoftInputFromWindow(focusedInput.getWindowToken(), 0);
                }
            }
        }
    }

    @Override // android.app.Activity
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Analytics.instance.track("TrackBrowserRecyclerActivity");
        // The volume keys adjust media volume on this screen.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // The order matters: readArguments fills album, artist, playlist and editMode, which
        // setupContent reads for the title, row layout and data source. findViews must also run
        // before setupContent touches the views.
        setupStatusBar();
        readArguments(bundle);
        setContentView(R.layout.track_browser_recycler_activity);
        // The returned token is kept so onDestroy can unbind the same connection.
        this.playbackInfo = ServiceBinder.bindToService(this, this);
        findViews();
        registerReceivers();
        setupContent();
    }

    @Override // android.app.Activity
    public void onSaveInstanceState(Bundle outState) {
        // These keys match the ones readArguments reads when a saved bundle is present.
        outState.putLong("selectedtrack", this.mSelectedTrack);
        outState.putString("album", this.album);
        outState.putString("artist", this.artist);
        outState.putString("playlist", this.playlist);
        outState.putBoolean("editmode", this.editMode);
        outState.putBoolean("isFromSearch", this.isFromSearch);
        super.onSaveInstanceState(outState);
    }

    @Override // android.app.Activity
    public void onDestroy() {
        super.onDestroy();
        // Gift rotation stops and the receiver is unregistered. unregisterReceiver throws if the
        // receiver is not registered, so that failure is logged instead of ending teardown.
        GiftSwitchView giftSwitchView = this.giftView;
        if (giftSwitchView != null) {
            giftSwitchView.stopSwitching();
        }
        try {
            unregisterReceiver(this.updateReceiver);
        } catch (Throwable e) {
            Logger.log("", "Error##" + e.getMessage());
        }
        ServiceBinder.unbindFromService(this.playbackInfo);
    }

    @Override // android.app.Activity
    public void onResume() {
        super.onResume();
    }

    @Override // android.text.TextWatcher
    public void afterTextChanged(Editable editable) {
    }

    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    /**
     * Empty text after a non-empty query reloads the full list, and empty text with no query does
     * nothing. Any other text becomes the query and starts a LoadTracksTask. Example: typing "ab"
     * starts two loads, for "a" and then "ab", and deleting both letters reloads the unfiltered
     * list.
     */
    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        String simpleName = TrackBrowserRecyclerActivity.class.getSimpleName();
        Logger.log(simpleName, "##text.toString=" + charSequence.toString());
        if (TextUtils.isEmpty(charSequence)) {
            String currentQuery = this.query;
            if (currentQuery != null && currentQuery.length() > 0) {
                reloadTracks();
                return;
            }
        }
        if (TextUtils.isEmpty(charSequence) || TextUtils.isEmpty(charSequence)) {
            return;
        }
        this.query = charSequence.toString();
        new LoadTracksTask(null).execute(new Void[0]);
    }

    /**
     * The connection callbacks are empty; highlightPlaying reads the playing track from
     * MusicService.getInstance() instead.
     */
    @Override // android.content.ServiceConnection
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
    }

    @Override // android.content.ServiceConnection
    public void onServiceDisconnected(ComponentName componentName) {
    }

    /**
     * Any failure while styling the status bar is logged and ignored.
     */
    public void setupStatusBar() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Content draws under an opaque black status bar.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                getWindow().setStatusBarColor(Color.BLACK);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WindowManager.LayoutParams attributes = getWindow().getAttributes();
                // The translucent status flag is used on API 19 and 20, where the status bar color
                // cannot be set.
                attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            }
        } catch (Exception e) {
            Logger.log("测试", "--异常#TrackBrowserActivity#setStatusBar#" + e.getMessage());
        }
    }

    /**
     * Picks the title in order of precedence: playlist, then album, then artist, then a search
     * query, else the recent tracks title. The playlist values nowplaying and recentlyadded map to
     * string resources. Any other playlist value, and the album and artist values, go through
     * TrackQuery.
     */
    public final void updateTitle() {
        String playlistName = this.playlist;
        if (playlistName != null) {
            if (playlistName.equals("nowplaying")) {
                this.titleView.setText(getString(R.string.partyshuffle_title));
                return;
            } else if (this.playlist.equals("recentlyadded")) {
                this.titleView.setText(getString(R.string.recentlyadded_title));
                return;
            } else {
                this.titleView.setText(TrackQuery.playlistTitle(this.playlist));
                return;
            }
        }
        String albumId = this.album;
        if (albumId != null) {
            this.titleView.setText(TrackQuery.albumTitle(albumId));
            return;
        }
        String artistId = this.artist;
        if (artistId != null) {
            this.titleView.setText(TrackQuery.artistTitle(artistId));
        } else if (this.query != null) {
            this.titleView.setText(getString(R.string.searchPlaylist));
        } else {
            this.titleView.setText(getString(R.string.recents_track_playlist));
        }
    }

    /**
     * Finds the first track whose id matches the service's current id. With no match, the adapter
     * refreshes its playing item instead. Nothing happens while MusicService.getInstance() is null.
     */
    public final void highlightPlaying() {
        MusicService service = MusicService.getInstance();
        if (service == null) {
            return;
        }
        // position stays -1 when the list is empty or no id matches, which selects
        // refreshPlayingItem below.
        int position = -1;
        long currentId = service.getAudioId();
        int index = 0;
        while (true) {
            if (index >= this.tracks.size()) {
                break;
            } else if (this.tracks.get(index).getId() == currentId) {
                position = index;
                break;
            } else {
                index++;
            }
        }
        TrackAdapter trackAdapter = this.adapter;
        // With no adapter yet, neither call is made.
        if (trackAdapter != null && position != -1) {
            trackAdapter.updatePlayingPosition(position);
        } else if (this.adapter != null && position == -1) {
            this.adapter.refreshPlayingItem();
        }
    }

    @Override // unnamed.TrackMenu.TrackMenuListener
    public void removeTrack(int position) {
        Analytics.instance.track("deleteItem");
        ArrayList<Music> list = this.tracks;
        if (list != null && list.size() != 0 && position <= this.tracks.size() && this.adapter != null) {
            Analytics.instance.track("##需要移除" + position);
            // The list changes first, then trackIds, and only then is the adapter notified, so
            // rebound rows already see the shorter list.
            this.tracks.remove(position);
            refreshTrackIds();
            // Adapter position 0 holds the header unless search mode has removed it, which is what
            // headerRemoved tracks. Example: list index 2 is adapter position 3 with the header, 2
            // without.
            this.adapter.notifyItemRemoved(MainActivity.headerRemoved ? position : position + 1);
            TrackAdapter trackAdapter = this.adapter;
            if (!MainActivity.headerRemoved) {
                position++;
            }
            // Rows from the removed slot onward are rebound so their positions stay current.
            // Example with the header shown and 10 tracks: removing index 2 leaves 9, notifies
            // removal at 3 and a range change starting at 3 with count 8.
            trackAdapter.notifyItemRangeChanged(position, this.tracks.size() - 1);
            this.adapter.findPlayingPosition();
            // Tells other screens the track count changed, after the playing position has been
            // recomputed.
            sendBroadcast(new Intent("broadcast_playlist_num_change"));
        }
    }

    /**
     * Inflated with no parent because the adapter owns the header row. The header and its menu
     * button go to two separate click listeners.
     */
    public final void setupHeaderView() {
        this.headerView = LayoutInflater.from(this).inflate(R.layout.track_browser_recycler_header, null);
        this.headerView.setOnClickListener(this.headerClickListener);
        this.headerButton = (ImageView) this.headerView.findViewById(R.id.menu_button);
        this.headerButton.setOnClickListener(this.headerButtonListener);
        this.adapter.addHeaderView(this.headerView);
        if (this.editMode) {
            ItemDragAndSwipeCallback dragAndSwipeCallback = new ItemDragAndSwipeCallback(this.adapter);
            DragHelper dragHelper = new DragHelper(dragAndSwipeCallback);
            dragHelper.attachToRecyclerView(this.recyclerView);
            // The false argument limits dragging to the drag_handle view instead of a long press
            // anywhere on the row.
            this.adapter.enableDragItem(dragHelper, R.id.drag_handle, false);
            this.adapter.setOnItemDragListener(this.dragListener);
        }
        this.adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        // With isFirstOnly(false) the scale-in animation runs each time a row appears, not only
        // the first time.
        this.adapter.isFirstOnly(false);
    }

    /**
     * Never leaves trackIds null. A non-empty list gives one id per track in order, so ids 5 and 9
     * give [5, 9]; a null or empty list gives [0].
     */
    public final void refreshTrackIds() {
        this.trackIds = null;
        ArrayList<Music> list = this.tracks;
        if (list != null && list.size() != 0) {
            this.trackIds = new long[this.tracks.size()];
            for (int i = 0; i < this.tracks.size(); i++) {
                this.trackIds[i] = this.tracks.get(i).getId();
            }
            return;
        }
        this.trackIds = new long[]{0};
    }

    public final void setupContent() {
        boolean isAndroidQ;
        updateTitle();
        // A screen opened from search gets the AccessorArgs listener on its back button, in place
        // of the one findViews set.
        if (this.isFromSearch) {
            this.backButton.setImageResource(R.drawable.menu_icon);
            this.backButton.setOnClickListener(new AccessorArgs(this));
        }
        // The gift view is made visible before setup; if setup throws, the error is logged and the
        // view keeps that visibility.
        try {
            Logger.log("", "##显示广告");
            this.giftView.setVisibility(View.VISIBLE);
            PromotionSDK.setupToolbarGift(this, this.giftView);
        } catch (Throwable e) {
            Logger.log("", "异常##" + e.getMessage());
        }
        String playlistName = this.playlist;
        // Every playlist except recentlyadded shows the filter button, nowplaying included.
        if (playlistName != null && !playlistName.equals("recentlyadded")) {
            ImageView imageView = this.filterButton;
            if (imageView != null) {
                imageView.setVisibility(View.VISIBLE);
            }
        }
        this.searchButton.setOnClickListener(this);
        this.searchInput.addTextChangedListener(this);
        this.clearButton.setOnClickListener(this);
        FontUtils.apply(this.titleView);
        // The static preferences field is reassigned each time the activity is created.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        MainActivity.activeTab = 0;
        this.recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        // The draggable row layout and the adapter's drag flag are both used only in edit mode
        // below Android 10; on Android 10 and later, edit mode keeps the simple layout.
        isAndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
        this.adapter = new TrackAdapter(this, (this.editMode && !isAndroidQ) ? R.layout.draggable_track_list_item_simple : R.layout.track_list_item_simple, this.tracks, this.editMode && !isAndroidQ, true, this.recyclerView);
        this.recyclerView.setAdapter(this.adapter);
        Analytics.instance.flush();
        // The shuffled list is reused only under the same conditions reloadTracks checks, and only
        // while consentGranted is false. A true consentGranted is reset here and a background load
        // runs instead, so the next creation can reuse the shuffled list again.
        if (this.query == null && this.album == null && this.artist == null && this.playlist == null && MyApplication.getInstance().shuffledPlaylist != null && MyApplication.getInstance().shuffledPlaylist.size() != 0 && !MyApplication.getInstance().consentGranted) {
            Analytics.instance.track("##开始请求数据2");
            this.tracks.clear();
            this.tracks.addAll(MyApplication.getInstance().shuffledPlaylist);
            this.adapter.replaceData(this.tracks);
            refreshTrackIds();
        } else {
            if (MyApplication.getInstance().consentGranted) {
                MyApplication.getInstance().consentGranted = false;
            }
            Analytics.instance.track("##开始请求数据1");
            new LoadTracksTask(null).execute(new Void[0]);
        }
        // Listeners and the header are installed after the data source is chosen. A LoadTracksTask
        // result is posted to the main thread, so it lands after this method returns, when the
        // header already exists for updateEmptyState to remove or keep.
        setItemListeners();
        setupHeaderView();
    }

    public final void registerReceivers() {
        // Every action added here is delivered to updateReceiver until onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.voilet.musicplaypro.reset.cover");
        intentFilter.addAction("cn.voilet.musicplaypro.update.cover");
        intentFilter.addAction("cn.voilet.musicplayproclose_searchbox");
        intentFilter.addAction("cn.voilet.musicplaypro.playstatechanged");
        intentFilter.addAction("cn.voilet.musicplaypro.metachanged");
        intentFilter.addAction("cn.voilet.musicplaypro.playlist_addsongs");
        intentFilter.addAction("cn.voilet.musicplaypro.playlist_removesongs");
        intentFilter.addAction("action_track_current_item_notify");
        intentFilter.addAction("action_bulk_delete_notify");
        intentFilter.addAction("cn.voilet.musicplaypro.action.songs_filter");
        intentFilter.addAction("cn.voilet.musicplaypro.musicservicecommand.modify");
        registerReceiver(this.updateReceiver, intentFilter);
    }

    public final void findViews() {
        this.recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        this.headerTitle = (TextView) findViewById(R.id.header_title);
        this.searchButton = (ImageView) findViewById(R.id.search);
        this.titleView = (TextView) findViewById(R.id.title);
        this.backButton = (ImageView) findViewById(R.id.back);
        this.giftView = (GiftSwitchView) findViewById(R.id.view_gift_toolbar);
        this.searchBar = findViewById(R.id.search_bar);
        this.clearButton = (ImageView) findViewById(R.id.clear_text);
        this.searchInput = (EditText) findViewById(R.id.search_input);
        this.filterButton = (ImageView) findViewById(R.id.filter);
        this.mptyView = (RelativeLayout) findViewById(R.id.empty_view);
        // The empty view starts hidden; updateEmptyState shows it only once a list comes back
        // empty.
        this.mptyView.setVisibility(View.GONE);
        this.filterButton.setOnClickListener(this.filterClickListener);
        // Every screen starts with the menu icon and this activity as the back listener;
        // setupContent may replace the listener later.
        this.backButton.setImageResource(R.drawable.menu_icon);
        this.backButton.setOnClickListener(this);
    }

    @Override // unnamed.TrackMenu.TrackMenuListener
    public void refreshItem(int position) {
        RecyclerView.Adapter adapter = this.adapter;
        if (adapter != null) {
            // Adapter positions sit one past list indices while the header is attached.
            adapter.notifyItemChanged(MainActivity.headerRemoved ? position : position + 1);
        }
    }

    @Override // unnamed.TrackMenu.TrackMenuListener
    public void updateTrackInfo(int position, String title, String albumName, String artistName) {
        ArrayList<Music> list = this.tracks;
        if (list != null && list.size() != 0 && position <= this.tracks.size()) {
            // The Music object is changed in place and set back at the same index, and only that
            // row is rebound.
            Music music = this.tracks.get(position);
            music.setTitle(title);
            music.setAlbum(albumName);
            music.setArtist(artistName);
            this.tracks.set(position, music);
            RecyclerView.Adapter adapter = this.adapter;
            if (adapter != null) {
                adapter.notifyItemChanged(MainActivity.headerRemoved ? position : position + 1);
            }
        }
    }

    /**
     * A saved bundle wins over the intent. From the intent, editMode is true only for the EDIT
     * action and stays false when the intent has no action. mSelectedTrack is read only from a
     * saved bundle, and the handler is created on both paths.
     */
    public final void readArguments(Bundle bundle) {
        Intent intent = getIntent();
        if (bundle != null) {
            this.mSelectedTrack = bundle.getLong("selectedtrack");
            this.album = bundle.getString("album");
            this.artist = bundle.getString("artist");
            this.playlist = bundle.getString("playlist");
            Analytics.instance.track("playlist=" + this.playlist);
            this.editMode = bundle.getBoolean("editmode", false);
            this.isFromSearch = bundle.getBoolean("isFromSearch", false);
        } else {
            this.album = intent.getStringExtra("album");
            this.artist = intent.getStringExtra("artist");
            this.playlist = intent.getStringExtra("playlist");
            Analytics.instance.track("playlist=" + this.playlist);
            this.isFromSearch = intent.getBooleanExtra("isFromSearch", false);
            if (intent.getAction() != null) {
                this.editMode = intent.getAction().equals("android.intent.action.EDIT");
            }
        }
        this.mHandler = new ActivityHandler(this);
    }

    /**
     * Shows or hides the search bar and removes or re-adds the header, then sets
     * MainActivity.headerRemoved, which every position shift in this class reads. The flag follows
     * searching even when there is no header yet or the adapter call threw.
     */
    public final void setSearchMode(boolean searching) {
        View view = this.searchBar;
        if (view != null) {
            view.setVisibility(searching ? View.VISIBLE : View.GONE);
        }
        View header = this.headerView;
        if (header != null) {
            try {
                if (searching) {
                    this.adapter.removeAllHeaderView();
                } else {
                    this.adapter.addHeaderView(header);
                }
            } catch (Throwable e) {
                Logger.log("", "Error##" + e.getMessage());
            }
        }
        MainActivity.headerRemoved = searching;
    }

    /**
     * Album and artist strings are read as numeric ids, and a null or non-numeric value becomes 0.
     * The position is passed only when usePosition is true; otherwise -1 is passed.
     */
    public final void openDetail(boolean usePosition, int position) {
        int noPosition = -1;
        // A screen opened from search always uses code 8 with the artist and album ids, whatever
        // the playlist.
        if (this.isFromSearch) {
            Logger.log("", "##isFromSearch=true");
            String albumValue = this.album;
            long albumId;
            if (albumValue != null) {
                try {
                    albumId = Long.parseLong(albumValue);
                } catch (Throwable e) {
                    Logger.log("", "异常##" + e.getMessage());
                    albumId = 0;
                }
            } else {
                albumId = 0;
            }
            String artistValue = this.artist;
            long artistId;
            if (artistValue != null) {
                try {
                    artistId = Long.parseLong(artistValue);
                } catch (Throwable e) {
                    Logger.log("", "异常##" + e.getMessage());
                    artistId = 0;
                }
            } else {
                artistId = 0;
            }
            HotAdOpener.open(this, 8, artistId, albumId, usePosition ? position : -1);
            return;
        }
        Logger.log("", "#mAlbumId=#" + this.album + " mArtistId=" + this.artist + " mPlaylist=" + this.playlist);
        String albumValue = this.album;
        long albumId;
        if (albumValue != null) {
            try {
                albumId = Long.parseLong(albumValue);
            } catch (Throwable e) {
                Logger.log("", "异常##" + e.getMessage());
                albumId = 0;
            }
        } else {
            albumId = 0;
        }
        String artistValue = this.artist;
        long artistId;
        if (artistValue != null) {
            try {
                artistId = Long.parseLong(artistValue);
            } catch (Throwable e) {
                Logger.log("", "异常##" + e.getMessage());
                artistId = 0;
            }
        } else {
            artistId = 0;
        }
        String playlistValue = this.playlist;
        long playlistId;
        // nowplaying and recentlyadded are names, not ids, so they count as playlist 0.
        if (playlistValue != null && !playlistValue.equals("nowplaying") && !this.playlist.equals("recentlyadded")) {
            try {
                playlistId = Long.parseLong(this.playlist);
            } catch (Throwable e) {
                Logger.log("", "异常##" + e.getMessage());
                playlistId = 0;
            }
        } else {
            playlistId = 0;
        }
        // Any non-zero album or artist id wins and uses code 4. Otherwise a numeric playlist uses
        // code 2, recentlyadded uses code 3 and everything else uses code 0. Example: album "12"
        // and artist null give ids 12 and 0, so code 4 is chosen.
        if (albumId == 0 && artistId == 0) {
            if (playlistId != 0) {
                // The title shown on screen is passed along with the playlist id.
                HotAdOpener.open(this, 2, playlistId, ((TextView) findViewById(R.id.title)).getText().toString(), usePosition ? position : -1);
            } else {
                String playlistName = this.playlist;
                if (playlistName != null && playlistName.equals("recentlyadded")) {
                    Analytics.instance.track("recentlyadded");
                    HotAdOpener.open(this, 3, usePosition ? position : noPosition);
                } else {
                    HotAdOpener.open(this, 0, usePosition ? position : noPosition);
                }
            }
        } else {
            HotAdOpener.open(this, 4, artistId, albumId, ((TextView) findViewById(R.id.title)).getText().toString(), usePosition ? position : -1);
        }
    }

    public final void showItemMenu(final Activity activity, View view, final int position) {
        // The index is stored before the menu opens. This activity is passed as the menu's
        // TrackMenuListener and so receives calls such as removeTrack and updateTrackInfo.
        this.selectedIndex = position;
        Analytics.instance.flush();
        TrackMenu.show(activity, view, this.tracks, position, this.playlist, this);
    }

    /**
     * A null list changes nothing. An empty list shows the empty view and removes the header. A
     * non-empty list hides the empty view and, if an earlier empty list removed the header, adds
     * it back unless search mode is on.
     */
    public final void updateEmptyState(ArrayList<Music> list) {
        if (list == null) {
            return;
        }
        if (list.size() == 0) {
            RelativeLayout emptyView = this.mptyView;
            if (emptyView != null && emptyView.getVisibility() == View.GONE) {
                this.mptyView.setVisibility(View.VISIBLE);
            }
            TrackAdapter trackAdapter = this.adapter;
            if (trackAdapter != null) {
                // Set before the removal, so the header is restored on the next non-empty list
                // even if removeAllHeaderView throws.
                this.needRemoveHeader = true;
                try {
                    trackAdapter.removeAllHeaderView();
                    return;
                } catch (Throwable e) {
                    Logger.log("", "Error##" + e.getMessage());
                    return;
                }
            }
            return;
        }
        RelativeLayout emptyView = this.mptyView;
        if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
            this.mptyView.setVisibility(View.GONE);
        }
        if (this.needRemoveHeader) {
            // Cleared even in search mode; in that case setSearchMode(false) re-adds the header
            // when the search closes.
            this.needRemoveHeader = false;
            try {
                // In search mode the header stays out until the search closes.
                if (!MainActivity.headerRemoved) {
                    this.adapter.addHeaderView(this.headerView);
                }
            } catch (Throwable e) {
                Logger.log("", "Error##" + e.getMessage());
            }
        }
    }

    public void showDeleteConfirm(String message, long[] ids, boolean flag, long id, DeleteCallback deleteCallback) {
        // show() is guarded because it can throw if the window is no longer valid.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        builder.setTitle(getString(R.string.delete_item));
        builder.setMessage(message);
        // Both buttons hand the same DeleteCallback to their listeners; only the confirm listener
        // also gets the ids, the id and the flag.
        builder.setNegativeButton(getString(R.string.cancel), new CancelListener(this, deleteCallback));
        builder.setPositiveButton(getString(R.string.ok), new ConfirmListener(this, flag, id, deleteCallback, ids));
        try {
            builder.create().show();
        } catch (Throwable e) {
            Logger.log("", "异常##" + e.getMessage());
        }
    }

    /**
     * Reloads the same selection in the background and, when the change is small, patches tracks
     * toward the result instead of replacing it.
     */
    public final class DiffRefreshTask extends AsyncTask<Boolean, Void, ArrayList<Music>> {
        public DiffRefreshTask() {
        }

        public DiffRefreshTask(AccessorArgs marker) {
            this();
        }

        @Override // android.os.AsyncTask
        public ArrayList<Music> doInBackground(Boolean... params) {
            ArrayList<Music> list;
            Logger.log("", "##doInBackground");
            try {
                list = TrackQuery.query(TrackBrowserRecyclerActivity.this, TrackBrowserRecyclerActivity.getPlaylist(TrackBrowserRecyclerActivity.this), TrackBrowserRecyclerActivity.getAlbum(TrackBrowserRecyclerActivity.this), TrackBrowserRecyclerActivity.getArtist(TrackBrowserRecyclerActivity.this), TrackBrowserRecyclerActivity.getQuery(TrackBrowserRecyclerActivity.this), true);
            } catch (Exception e) {
                Logger.log("getSongDataError", "--异常##" + e.getMessage());
                list = null;
            }
            return list;
        }

        @Override // android.os.AsyncTask
        public void onPostExecute(ArrayList<Music> list) {
            boolean grew;
            super.onPostExecute(list);
            // Nothing changes when the task was cancelled, the query failed or no adapter exists
            // yet.
            if (isCancelled() || list == null || TrackBrowserRecyclerActivity.getAdapter(TrackBrowserRecyclerActivity.this) == null) {
                return;
            }
            // The empty view and header are settled before the list is patched.
            TrackBrowserRecyclerActivity.callUpdateEmptyState(TrackBrowserRecyclerActivity.this, list);
            LinkedHashMap<Long, Integer> diff = TrackQuery.diffTracks(TrackBrowserRecyclerActivity.getTracks(TrackBrowserRecyclerActivity.this), list);
            // Comparing sizes picks the direction. A longer new list means the diff entries are
            // inserted, otherwise they are removed. A mix of additions and removals does not make
            // up the size change, so it replaces everything.
            grew = TrackBrowserRecyclerActivity.getTracks(TrackBrowserRecyclerActivity.this).size() < list.size();
            // More than five changes: replace everything; otherwise insert or remove item by item.
            if (diff.size() > 5 || (diff.size() > 0 && diff.size() != Math.abs(TrackBrowserRecyclerActivity.getTracks(TrackBrowserRecyclerActivity.this).size() - list.size()))) {
                // Example: 10 current tracks and 12 new ones with two diff entries go to
                // insertion. Three entries with the same sizes fail the size check and land here,
                // as do six or more entries of any kind.
                Logger.log("", "##大于5条就全部刷新吧");
                TrackBrowserRecyclerActivity.getTracks(TrackBrowserRecyclerActivity.this).clear();
                TrackBrowserRecyclerActivity.getTracks(TrackBrowserRecyclerActivity.this).addAll(list);
                if (TrackBrowserRecyclerActivity.getAdapter(TrackBrowserRecyclerActivity.this) != null) {
                    TrackBrowserRecyclerActivity.getAdapter(TrackBrowserRecyclerActivity.this).replaceData(TrackBrowserRecyclerActivity.getTracks(TrackBrowserRecyclerActivity.this));
                    TrackBrowserRecyclerActivity.callRefreshTrackIds(TrackBrowserRecyclerActivity.this);
                }
            } else if (diff.size() > 0 && grew) {
                Logger.log("", "##小于5条就局部刷新");
                try {
                    for (Map.Entry entry : diff.entrySet()) {
                        Logger.log("", "##entry.getValue=" + entry.getValue());
                        // Entries are applied in the LinkedHashMap's insertion order, each taking
                        // the new list's track at that index. Example with the header shown: an
                        // entry of 3 inserts list.get(3) at index 3 and notifies insertion at
                        // adapter position 4.
                        TrackBrowserRecyclerActivity.getTracks(TrackBrowserRecyclerActivity.this).add(((Integer) entry.getValue()).intValue(), list.get(((Integer) entry.getValue()).intValue()));
                        TrackBrowserRecyclerActivity.callRefreshTrackIds(TrackBrowserRecyclerActivity.this);
                        // Adapter positions are one higher than list indices while the header is
                        // attached. setSearchMode sets headerRemoved to true exactly when the header
                        // has been removed, so no shift is applied then.
                        TrackBrowserRecyclerActivity.getAdapter(TrackBrowserRecyclerActivity.this).notifyItemInserted(MainActivity.headerRemoved ? ((Integer) entry.getValue()).intValue() : ((Integer) entry.getValue()).intValue() + 1);
                        // The range count is taken from the list size after this insertion.
                        TrackBrowserRecyclerActivity.getAdapter(TrackBrowserRecyclerActivity.this).notifyItemRangeChanged(MainActivity.headerRemoved ? ((Integer) entry.getValue()).intValue() : ((Integer) entry.getValue()).intValue() + 1, TrackBrowserRecyclerActivity.getTracks(TrackBrowserRecyclerActivity.this).size() + 1);
                    }
                } catch (Throwable e) {
                    // A throw part way through stops the loop, and entries already applied stay
                    // applied.
                    Logger.log("", "Error##" + e.getMessage());
                }
            } else if (diff.size() > 0 && !grew) {
                Logger.log("", "移除歌曲");
                try {
                    for (Map.Entry entry : diff.entrySet()) {
                        Logger.log("", "##entry.getValue=" + entry.getValue());
                        // Each removal shifts the later tracks down by one before the next entry
                        // is applied.
                        TrackBrowserRecyclerActivity.getTracks(TrackBrowserRecyclerActivity.this).remove(((Integer) entry.getValue()).intValue());
                        TrackBrowserRecyclerActivity.callRefreshTrackIds(TrackBrowserRecyclerActivity.this);
                        TrackBrowserRecyclerActivity.getAdapter(TrackBrowserRecyclerActivity.this).notifyItemRemoved(MainActivity.headerRemoved ? ((Integer) entry.getValue()).intValue() : ((Integer) entry.getValue()).intValue() + 1);
                        TrackBrowserRecyclerActivity.getAdapter(TrackBrowserRecyclerActivity.this).notifyItemRangeChanged(MainActivity.headerRemoved ? ((Integer) entry.getValue()).intValue() : ((Integer) entry.getValue()).intValue() + 1, TrackBrowserRecyclerActivity.getTracks(TrackBrowserRecyclerActivity.this).size() - 1);
                    }
                    // The playing row is located again once all removals are done.
                    TrackBrowserRecyclerActivity.getAdapter(TrackBrowserRecyclerActivity.this).findPlayingPosition();
                } catch (Throwable e) {
                    Logger.log("", "Error##" + e.getMessage());
                }
            } else {
                // An empty diff leaves the list and adapter untouched.
                Logger.log("", "##找不到新数据");
            }
        }
    }

    /**
     * Loads the current selection in the background and replaces the whole list with the result.
     */
    private final class LoadTracksTask extends AsyncTask<Void, Void, ArrayList<Music>> {
        public LoadTracksTask() {
        }

        public LoadTracksTask(AccessorArgs marker) {
            this();
        }

        @Override // android.os.AsyncTask
        public ArrayList<Music> doInBackground(Void... params) {
            Analytics.instance.track("获取数据 go to ...");
            ArrayList<Music> list = null;
            try {
                Analytics.instance.flush();
                list = TrackQuery.query(TrackBrowserRecyclerActivity.this, TrackBrowserRecyclerActivity.getPlaylist(TrackBrowserRecyclerActivity.this), TrackBrowserRecyclerActivity.getAlbum(TrackBrowserRecyclerActivity.this), TrackBrowserRecyclerActivity.getArtist(TrackBrowserRecyclerActivity.this), TrackBrowserRecyclerActivity.getQuery(TrackBrowserRecyclerActivity.this), false);
            } catch (Exception e) {
                // A failed query is recorded and leaves list null, so onPostExecute returns
                // without touching tracks.
                Analytics.instance.record("getSongDataError--异常##" + e.getMessage());
            }
            if (list != null) {
                Analytics.instance.track("songList.size=" + list.size());
            }
            return list;
        }

        @Override // android.os.AsyncTask
        public void onPostExecute(ArrayList<Music> list) {
            super.onPostExecute(list);
            Analytics.instance.flush();
            if (isCancelled() || list == null) {
                return;
            }
            // The empty view and header are settled from the new result before tracks is replaced.
            TrackBrowserRecyclerActivity.callUpdateEmptyState(TrackBrowserRecyclerActivity.this, list);
            Analytics.instance.track("##go to this size=" + list.size());
            TrackBrowserRecyclerActivity.getTracks(TrackBrowserRecyclerActivity.this).clear();
            TrackBrowserRecyclerActivity.getTracks(TrackBrowserRecyclerActivity.this).addAll(list);
            // trackIds is rebuilt only when the adapter exists.
            if (TrackBrowserRecyclerActivity.getAdapter(TrackBrowserRecyclerActivity.this) != null) {
                TrackBrowserRecyclerActivity.getAdapter(TrackBrowserRecyclerActivity.this).replaceData(TrackBrowserRecyclerActivity.getTracks(TrackBrowserRecyclerActivity.this));
                TrackBrowserRecyclerActivity.callRefreshTrackIds(TrackBrowserRecyclerActivity.this);
            }
        }
    }

    /**
     * Handles messages on the main looper and refers to the activity through a WeakReference.
     */
    public class ActivityHandler extends Handler {
        public WeakReference<TrackBrowserRecyclerActivity> mActivity;

        public ActivityHandler(TrackBrowserRecyclerActivity activity) {
            // Bound to the main looper, so its messages run on the UI thread whichever thread
            // creates it.
            super(Looper.getMainLooper());
            this.mActivity = new WeakReference<>(activity);
        }

        @Override // android.os.Handler
        public void handleMessage(Message message) {
            super.handleMessage(message);
            this.mActivity.get();
        }
    }
}
