/*
 * Shows the device's artists as a searchable list with a side letter index. Tapping a row opens
 * that artist's track list, and the more button opens a menu for all of that artist's songs.
 * onViewReady creates the handler, binds the views, builds an adapter over an empty shared items
 * list and starts the first ArtistLoadTask, then wires the listeners and registers a broadcast
 * receiver. Search changes, deletions, scans and artist sort broadcasts each start a new
 * ArtistLoadTask. That task queries in the background and refills items in place, keeping the
 * adapter, scroll listener and letter callback, which all read it, consistent.
 */
package com.fenvaro.musicplayer5.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.voilet.musicplaypro.R;

import com.fenvaro.letterindex.LetterIndexHelper;
import com.fenvaro.letterindex.LetterIndexView;
import com.fenvaro.musicplayer5.helper.SongMenus;
import com.fenvaro.musicplayer5.adapter.ArtistAdapter;
import com.fenvaro.musicplayer5.dialog.SortDialog;
import com.fenvaro.musicplayer5.ui.activity.MainActivity;
import com.fenvaro.musicplayer5.ui.view.SearchToolbar;
import com.google.android.material.appbar.AppBarLayout;

import lib.music.data.media.store.model.Artist;
import lib.music.data.media.store.model.Song;
import lib.music.scan.action.ActionUtils;
import app.ui.base.BaseClickFragment;
import app.data.query.MusicLoader;
import app.musicplayer.ui.AdGate;
import app.musicplayer.ui.AppBarScrollHelper;
import app.musicplayer.ui.SortSettings;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 歌手列表 Fragment
 */
public class ArtistListFragment extends BaseClickFragment {
    /**
     * ArtistLoadTask reads the search state from here when it is constructed, so each reload uses
     * the query as it was at that moment.
     */
    private SearchToolbar searchToolbar;
    private ViewGroup dataLayout;
    private AppBarLayout appBarLayout;
    private TextView countText;
    private ImageView sortButton;
    private RecyclerView recyclerView;
    private LetterIndexView letterIndexView;
    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyText;

    /**
     * One list instance is shared by the adapter and both index listeners. Adapter positions index
     * directly into it, so loads clear and refill it instead of replacing it.
     */
    private List<Artist> items;
    private ArtistAdapter adapter;
    private ArtistHandler handler;
    /**
     * A single instance lets showLetterIndex cancel a pending hide before scheduling the next one.
     */
    private Runnable hideLetterTask = new Runnable() {
        @Override
        public void run() {
            if (letterIndexView != null) {
                letterIndexView.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public int getLayoutId() {
        // The layout is shared with other list screens; bindViews relies on every id it looks up
        // being present.
        return R.layout.fragment_playlist;
    }

    @Override
    public void onViewReady(View view) {
        // The handler must exist before setupListeners, because scroll and index touches post
        // hideLetterTask to it.
        handler = new ArtistHandler(this);
        bindViews(view);
        // Runs after bindViews, because it fills the bound views. Runs before setupListeners,
        // because the adapter it creates is needed for the item listener.
        setupContent();
        setupListeners();
        registerActionReceiver();
    }

    private void bindViews(View view) {
        searchToolbar = (SearchToolbar) view.findViewById(R.id.toolbar);
        dataLayout = (ViewGroup) view.findViewById(R.id.dataLayout);
        appBarLayout = (AppBarLayout) view.findViewById(R.id.app_bar);
        countText = (TextView) view.findViewById(R.id.tv_num);
        sortButton = (ImageView) view.findViewById(R.id.iv_sort);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_playlist);
        letterIndexView = (LetterIndexView) view.findViewById(R.id.letter_index_view);
        emptyLayout = (LinearLayout) view.findViewById(R.id.emptyLayout);
        emptyImage = (ImageView) view.findViewById(R.id.iv_empty);
        emptyText = (TextView) view.findViewById(R.id.tv_empty);
    }

    public static ArtistListFragment newInstance() {
        ArtistListFragment fragment = new ArtistListFragment();
        // An empty Bundle gives getArguments() a non-null value; no keys are read here.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    private void setupContent() {
        searchToolbar.setTitle(getResources().getString(R.string.artist));
        searchToolbar.setMenuBtn2(R.drawable.home_ic8_search);
        searchToolbar.setupToolbarGift(getActivity());

        emptyImage.setImageResource(R.drawable.no_singer);
        emptyText.setText(R.string.music_eq_tab_artist_no_artist);

        // Created before the adapter so the adapter and the load task work on the same list.
        items = new ArrayList<>();
        adapter = new ArtistAdapter(getActivity(), items);
        recyclerView.setAdapter(adapter);
        // The task completes later, so the count line below first shows the artist title followed
        // by "(0)". onPostExecute then replaces it, e.g. with "(7)" for seven artists.
        new ArtistLoadTask(this).execute();
        countText.setText(getActivity().getResources().getString(R.string.artist) + "(" + items.size() + ")");
    }

    private void setupListeners() {
        setClickListeners(sortButton);
        searchToolbar.setOnToolbarListener(new SearchToolbar.OnToolbarListener() {
            @Override
            public void onBackClick() {
                getActivity().onBackPressed();
            }

            @Override
            public void onMenu2Click(View view) {
                searchToolbar.enterSearch();
            }

            @Override
            public void onSearchTextChanged(boolean show, String text) {
                // 1. 执行搜索，重新加载数据
                new ArtistLoadTask(ArtistListFragment.this).execute();
            }
        });
        adapter.setOnItemClickListener(new ArtistAdapter.ArtistClickListener() {
            // Looks up items at the moment the deferred action runs, after the ad gate. It does
            // nothing when the host activity is not MainActivity.
            private void openTrackList(int position) {
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).openFragment(TrackListFragment.newInstanceForPlaylist(items.get(position).getName(), items.get(position).getId(), 2));
                }
            }

            @Override
            public void onItemClick(int position) {
                // The position is captured now but used only when AdGate runs the action.
                AdGate.showAdThenRun(getActivity(), () -> openTrackList(position));
            }

            @Override
            public void onMoreClick(int position, View moreButton) {
                // Loads the artist's songs by id on the main thread before the multi-song menu
                // opens.
                List<Song> songs = MusicLoader.getSongsByArtist(getActivity(), items.get(position).getId());
                SongMenus.showMultiSongMenu(getActivity(), moreButton, songs);
            }
        });
        // Links the app bar's collapsed state to scrolling of this list.
        AppBarScrollHelper.bind(recyclerView, appBarLayout);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Dragging and settling keep the index visible and restart its one-second timer.
                // Reaching idle does not restart it, so the index fades one second after motion
                // ends.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    showLetterIndex();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisibleItemPosition = LetterIndexHelper.getFirstVisiblePosition(recyclerView);
                // A negative result, e.g. with no rows, would make items.get throw, so no letter
                // is set.
                if (firstVisibleItemPosition < 0) return;
                // The letter is derived with the current artist sort, so it follows the key the
                // list is ordered by.
                letterIndexView.setCurrentLetter(LetterIndexHelper.getArtistLetter(items.get(firstVisibleItemPosition), SortSettings.getInstance().getArtistSort()));
            }
        });
        letterIndexView.setOnLetterCallback(new LetterIndexView.OnLetterCallback() {
            @Override
            public void onLetterChanged(char letter) {
                // Uses the same sort setting as the scroll listener, so jumping by letter and
                // highlighting by position agree.
                int position = LetterIndexHelper.findArtistPosition(items, letter, SortSettings.getInstance().getArtistSort());
                LetterIndexHelper.scrollToPosition(recyclerView, position);
            }

            @Override
            public void onTouched() {
                // Collapses the app bar at once, without animation, so the list has the most room
                // while the index is dragged.
                appBarLayout.setExpanded(false, false);
                showLetterIndex();
            }
        });
    }

    // 显示字母索引，1 秒后自动隐藏
    private void showLetterIndex() {
        // Repeated calls extend the visible time. A call at 0 ms and another at 400 ms leave the
        // index shown until 1400 ms.
        letterIndexView.setVisibility(View.VISIBLE);
        if (handler != null) {
            handler.removeCallbacks(hideLetterTask);
            handler.postDelayed(hideLetterTask, 1000L);
        }
    }

    /**
     * Runs on the main looper so the hide task can touch views. It holds the fragment weakly so
     * posted work does not keep a destroyed fragment alive.
     */
    private static class ArtistHandler extends Handler {
        private WeakReference fragmentRef;

        public ArtistHandler(ArtistListFragment fragment) {
            super(Looper.getMainLooper());
            this.fragmentRef = new WeakReference(fragment);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            ArtistListFragment fragment = (ArtistListFragment) this.fragmentRef.get();
            if (fragment == null) {
                return;
            }
        }
    }

    /**
     * Holds the fragment weakly; if the fragment is collected or detached, the task quietly does
     * nothing.
     */
    private static class ArtistLoadTask extends AsyncTask<Void, Void, List<Artist>> {
        private WeakReference fragmentRef;
        private String searchText;

        public ArtistLoadTask(ArtistListFragment fragment) {
            this.fragmentRef = new WeakReference(fragment);
            if (fragment.searchToolbar != null && fragment.searchToolbar.isSearching()) {
                // searchText remains null when the toolbar is not searching.
                searchText = fragment.searchToolbar.getSearch();
            }
        }

        @Override
        protected List<Artist> doInBackground(Void... params) {
            ArtistListFragment fragment = (ArtistListFragment) this.fragmentRef.get();
            // A null result is handled in onPostExecute the same way as an empty one.
            if (fragment == null || fragment.getActivity() == null) {
                return null;
            }
            return MusicLoader.getArtists(fragment.getActivity(), searchText);
        }

        @Override
        protected void onPostExecute(List<Artist> artists) {
            super.onPostExecute(artists);
            ArtistListFragment fragment = (ArtistListFragment) this.fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // Skips the update when the layouts were never bound.
            if (fragment.dataLayout == null || fragment.emptyLayout == null) {
                return;
            }
            if (artists != null && artists.size() > 0) {
                fragment.dataLayout.setVisibility(View.VISIBLE);
                fragment.emptyLayout.setVisibility(View.GONE);
                if (fragment.items == null) {
                    fragment.items = new ArrayList<Artist>();
                } else {
                    // Refilling the existing list keeps the adapter's reference valid, so
                    // notifyDataSetChanged is enough to redraw.
                    fragment.items.clear();
                }
                fragment.items.addAll(artists);
                if (fragment.adapter != null) {
                    // Rebinds every row, because the whole list may differ after a search or
                    // rescan.
                    fragment.adapter.notifyDataSetChanged();
                }
                if (fragment.getActivity() != null) {
                    fragment.countText.setText(fragment.getActivity().getResources().getString(R.string.artist) + "(" + fragment.items.size() + ")");
                }
                if (fragment.letterIndexView != null) {
                    // The index letters come from the loaded artists under the current sort, so
                    // they match the rows now shown.
                    fragment.letterIndexView.setLetterList(LetterIndexHelper.getArtistLetters(artists, SortSettings.getInstance().getArtistSort()));
                }
            } else {
                // For a null or empty result only the layouts switch; items, the adapter and the
                // count keep their earlier values.
                fragment.dataLayout.setVisibility(View.GONE);
                fragment.emptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onItemClick(View view, int id) {
        // sortButton is the only view registered through setClickListeners, so its id is the only
        // one checked.
        if (id == R.id.iv_sort) {
            SortDialog sortDialog = new SortDialog(getActivity(), 1);
            sortDialog.show();
        }
    }

    /**
     * Deletion, media scan and artist sort changes all trigger the same full reload. The scan
     * action is fetched from ActionUtils again on each broadcast.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("cn.voilet.musicplaypro.DELETE_MUSIC".equals(action)) {
                new ArtistLoadTask(ArtistListFragment.this).execute();
            } else if (ActionUtils.getScanAction(context).equals(action)) {
                new ArtistLoadTask(ArtistListFragment.this).execute();
            } else if ("cn.voilet.musicplaypro.UPDATE_ARTIST_SORT".equals(action)) {
                new ArtistLoadTask(ArtistListFragment.this).execute();
            }
        }
    };

    /**
     * 注册广播接收器
     */
    private void registerActionReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.voilet.musicplaypro.DELETE_MUSIC");
        filter.addAction(ActionUtils.getScanAction(getActivity()));
        filter.addAction("cn.voilet.musicplaypro.UPDATE_ARTIST_SORT");
        // Registered against the host activity; onDestroy unregisters it from that same activity.
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the catch stops that from breaking onDestroy.
        try {
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (handler != null) {
            // A null token removes every queued callback, including a pending hideLetterTask, so
            // no view work runs after destroy.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
