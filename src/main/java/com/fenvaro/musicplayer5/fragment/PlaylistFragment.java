/*
 * Shows playlists, filtered by the toolbar search text when a search is active, and shows an
 * empty-state layout when none match. onViewReady binds views and hides the app bar; initData then
 * sets the toolbar buttons, creates the list and adapter and starts a PlaylistLoadTask, and
 * setupListeners and the receiver follow. Each load fills the shared playlists list through
 * PlaylistRepository.searchPlaylists. Delete, playlist-update and scan broadcasts each start a new
 * load. The toolbar buttons open the create-playlist dialog and PlaylistBulkFragment, and row
 * clicks open a TrackListFragment after AdGate.
 */
package com.fenvaro.musicplayer5.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.voilet.musicplaypro.R;

import com.fenvaro.musicplayer5.adapter.PlaylistAdapter2;
import com.fenvaro.musicplayer5.dialog.CreatePlaylistDialog;
import com.fenvaro.musicplayer5.helper.SongMenus;
import com.fenvaro.musicplayer5.repository.PlaylistRepository;
import com.fenvaro.musicplayer5.ui.activity.MainActivity;
import com.fenvaro.musicplayer5.ui.view.SearchToolbar;
import com.google.android.material.appbar.AppBarLayout;

import app.ui.base.BaseClickFragment;
import app.musicplayer.ui.AdGate;
import lib.music.data.media.store.model.Playlist;
import lib.music.scan.action.ActionUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PlaylistFragment extends BaseClickFragment {
    private SearchToolbar toolbar;
    private ViewGroup dataLayout;
    private AppBarLayout appBar;
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    /**
     * Refilled in place by PlaylistLoadTask; the click listeners use adapter positions as indexes
     * into it.
     */
    private List<Playlist> playlists;
    private PlaylistAdapter2 adapter;

    /**
     * Captures the search text on the UI thread when it is built, so a load uses the query as it
     * was then and not any later edits.
     */
    private static class PlaylistLoadTask extends AsyncTask<Void, Void, List<Playlist>> {
        private WeakReference<PlaylistFragment> fragmentRef;
        private String searchQuery;

        public PlaylistLoadTask(PlaylistFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
            // When no search is active, searchQuery stays null and searchPlaylists receives that
            // null.
            if (fragment.toolbar != null && fragment.toolbar.isSearching()) {
                this.searchQuery = fragment.toolbar.getSearch();
            }
        }

        @Override
        protected List<Playlist> doInBackground(Void... voids) {
            PlaylistFragment fragment = fragmentRef.get();
            // A null return shows the empty layout in onPostExecute.
            if (fragment == null || fragment.getActivity() == null) return null;

            return PlaylistRepository.searchPlaylists(fragment.getActivity(), searchQuery);
        }

        @Override
        protected void onPostExecute(List<Playlist> result) {
            super.onPostExecute(result);
            PlaylistFragment fragment = fragmentRef.get();
            if (fragment == null) return;

            if (fragment.dataLayout == null || fragment.emptyLayout == null) {
                return;
            }

            // For example, a search that matches no playlist returns an empty list, which hides
            // dataLayout and shows emptyLayout; any match refills playlists and notifies the
            // adapter.
            if (result != null && result.size() > 0) {
                fragment.dataLayout.setVisibility(View.VISIBLE);
                fragment.emptyLayout.setVisibility(View.GONE);

                // Clearing keeps the same list object that was passed to PlaylistAdapter2 in
                // initData.
                if (fragment.playlists == null) {
                    fragment.playlists = new ArrayList<>();
                } else {
                    fragment.playlists.clear();
                }
                fragment.playlists.addAll(result);

                if (fragment.adapter != null) {
                    fragment.adapter.notifyDataSetChanged();
                }
            } else {
                fragment.dataLayout.setVisibility(View.GONE);
                fragment.emptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Any of the three registered actions starts a fresh load that picks up the current search
     * text.
     */
    private BroadcastReceiver playlistReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("cn.voilet.musicplaypro.DELETE_MUSIC".equals(action)) {
                new PlaylistLoadTask(PlaylistFragment.this).execute();
            } else if ("cn.voilet.musicplaypro.UPDATE_PLAYLIST".equals(action)) {
                new PlaylistLoadTask(PlaylistFragment.this).execute();
            } else if (ActionUtils.getScanAction(context).equals(action)) {
                new PlaylistLoadTask(PlaylistFragment.this).execute();
            }
        }
    };

    public static PlaylistFragment newInstance() {
        PlaylistFragment fragment = new PlaylistFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewReady(@NonNull View view) {
        toolbar = view.findViewById(R.id.toolbar);
        dataLayout = view.findViewById(R.id.dataLayout);
        appBar = view.findViewById(R.id.app_bar);
        // The app bar stays hidden here, although FolderFragment uses the same layout and shows
        // it.
        appBar.setVisibility(View.GONE);
        recyclerView = view.findViewById(R.id.rv_playlist);
        emptyLayout = view.findViewById(R.id.emptyLayout);

        initData();
        setupListeners();
        registerPlaylistReceiver();
    }

    private void initData() {
        toolbar.setTitle(getResources().getString(R.string.playlist));
        toolbar.setMenuBtn1(R.drawable.home_ic_add);
        toolbar.setMenuBtn2(R.drawable.ic_list_selection);
        toolbar.setupToolbarGift(getActivity());

        playlists = new ArrayList<>();
        adapter = new PlaylistAdapter2(getActivity(), playlists);
        recyclerView.setAdapter(adapter);
        
        // Load playlists
        new PlaylistLoadTask(this).execute();
    }

    private void setupListeners() {
        toolbar.setOnToolbarListener(new SearchToolbar.OnToolbarListener() {
            @Override
            public void onBackClick() {
                getActivity().onBackPressed();
            }

            @Override
            public void onMenu1Click(View view) {
                CreatePlaylistDialog.newInstance(getActivity(), null).show();
            }

            @Override
            public void onMenu2Click(View view) {
                // Shown with the child fragment manager, so the bulk dialog is attached to this
                // fragment rather than to the activity.
                PlaylistBulkFragment.newInstance().show(getChildFragmentManager(), "PlaylistBulkDialogFragment");
            }
        });

        adapter.setPlaylistListener(new PlaylistAdapter2.PlaylistListener() {
            @Override
            public void onPlaylistClick(int index) {
                // Opening waits for AdGate, and the index is read from playlists only when the
                // runnable runs.
                AdGate.showAdThenRun(getActivity(), () -> openPlaylist(index));
            }

            private void openPlaylist(int index) {
                // Only a MainActivity host opens the track list for this playlist's name and id.
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).openFragment(
                            TrackListFragment.newInstanceForPlaylist(playlists.get(index).getName(),
                                    playlists.get(index).getId(), 1));
                }
            }

            @Override
            public void onPlaylistMore(int index, View view) {
                // The menu gets the name and id read from the current list at click time.
                SongMenus.showPlaylistMenu(getActivity(), view, playlists.get(index).getName(), playlists.get(index).getId());
            }
        });
    }

    private void registerPlaylistReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.voilet.musicplaypro.DELETE_MUSIC");
        intentFilter.addAction("cn.voilet.musicplaypro.UPDATE_PLAYLIST");
        intentFilter.addAction(ActionUtils.getScanAction(getActivity()));
        // Registered on the host activity; onDestroy unregisters it from the same host.
        getActivity().registerReceiver(playlistReceiver, intentFilter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_playlist;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Failures, such as a missing registration or a detached host, are printed and ignored so
        // destroy can finish.
        try {
            getActivity().unregisterReceiver(playlistReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
