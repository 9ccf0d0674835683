/*
 * Lets the user pick songs to add to one playlist. The playlist ID comes in through the fragment
 * arguments. LoadTracksTask fetches the songs returned by PlaylistRepository.getSongsNotInPlaylist
 * off the main thread and fills the list shown by BulkTrackAdapter. Checking rows or the
 * select-all row refreshes the toolbar count and the select-all box through updateSelectionInfo.
 * The toolbar's first menu button adds every checked song to the playlist, broadcasts a playlist
 * update and leaves the screen.
 */
package com.fenvaro.musicplayer5.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import cn.voilet.musicplaypro.R;

import com.fenvaro.musicplayer5.adapter.BulkTrackAdapter;
import com.fenvaro.musicplayer5.helper.SongDeleteHelper;
import com.fenvaro.musicplayer5.repository.PlaylistRepository;
import com.fenvaro.musicplayer5.ui.view.SearchToolbar;

import app.ui.base.BaseClickFragment;
import app.data.query.MusicPlaylistUtils;
import lib.music.data.media.store.model.Song;
import app.res.misc.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SearchResultFragments extends BaseClickFragment {
    private SearchToolbar searchToolbar;
    private LinearLayout trackLayout;
    private LinearLayout emptyLayout;
    private RecyclerView trackList;
    private LinearLayout checkLayout;
    private CheckBox selectAllBox;

    private BulkTrackAdapter adapter;
    private List<Song> tracks;
    /**
     * -1 stays when the fragment is built without arguments; otherwise onCreate replaces it with
     * the value that newInstance stored.
     */
    private long playlistId = -1;

    /**
     * 创建实例，传入播放列表ID
     */
    public static SearchResultFragments newInstance(long playlistId) {
        SearchResultFragments fragment = new SearchResultFragments();
        Bundle args = new Bundle();
        // The ID is stored in the arguments Bundle under "playlistId", the same key onCreate reads
        // back.
        args.putLong("playlistId", playlistId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewReady(View rootView) {
        searchToolbar = (SearchToolbar) rootView.findViewById(R.id.toolbar);
        trackLayout = (LinearLayout) rootView.findViewById(R.id.trackLayout);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.emptyLayout);
        trackList = (RecyclerView) rootView.findViewById(R.id.rv_track);
        checkLayout = (LinearLayout) rootView.findViewById(R.id.checkLayout);
        selectAllBox = (CheckBox) rootView.findViewById(R.id.cb_selectAll);
        // The title starts at a count of 0, and updateSelectionInfo rewrites it whenever checks
        // change.
        searchToolbar.setTitle(getResources().getString(R.string.selected) + "(" + 0 + ")");
        searchToolbar.setMenuBtn1(R.drawable.home_ic_ok);
        // An empty list is handed to the adapter first so the screen can draw at once;
        // LoadTracksTask later clears and refills this same list object.
        tracks = new ArrayList<Song>();
        adapter = new BulkTrackAdapter(getActivity(), tracks);
        trackList.setAdapter(adapter);
        new LoadTracksTask(SearchResultFragments.this).execute();
        setupListeners();
    }

    /** 设置监听器 */
    private void setupListeners() {
        setClickListeners(checkLayout);

        searchToolbar.setOnToolbarListener(new SearchToolbar.OnToolbarListener() {
            @Override
            public void onBackClick() {
                getActivity().onBackPressed();
            }

            @Override
            public void onMenu1Click(View menuView) {
                List<Song> selected = adapter.getCheckedSongs();
                // With nothing checked, nothing is saved; only a toast appears and the screen
                // stays open.
                if (selected != null && !selected.isEmpty()) {
                    long count = MusicPlaylistUtils.addSongsToPlaylist(getActivity(),
                            SongDeleteHelper.toIds(selected), playlistId);
                    // A count of 0 means no song was added, which is reported with the is_exist
                    // message; in both cases the update broadcast is sent and the screen closes.
                    if (count > 0) {
                        ToastUtils.showToast(getActivity(), R.string.music_eq_mi_add_to_playlist);
                    } else {
                        ToastUtils.showToast(getActivity(), R.string.is_exist);
                    }
                    getActivity().sendBroadcast(new Intent("cn.voilet.musicplaypro.UPDATE_PLAYLIST"));
                    getActivity().onBackPressed();
                } else {
                    ToastUtils.showToast(getActivity(), R.string.no_musics);
                }
            }
        });

        adapter.setListener(new BulkTrackAdapter.CheckListener() {
            @Override
            public void onItemChecked(int pos) {
                updateSelectionInfo();
            }
        });
    }

    /** 更新选中信息 */
    private void updateSelectionInfo() {
        // Runs after each single check and after select-all, so the box and the title, for example
        // the selected text followed by (3) with three checked songs, follow the adapter.
        selectAllBox.setChecked(adapter.isAllChecked());
        searchToolbar.setTitle(getResources().getString(R.string.selected) + "(" + adapter.getCheckedSongs().size() + ")");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bd = getArguments();
        if (bd != null) {
            playlistId = bd.getLong("playlistId");
        }
    }

    @Override
    public void onItemClick(View view, int id) {
        // setupListeners registers only the select-all row for clicks, so this is the only id
        // handled.
        if (id == R.id.checkLayout) {
            adapter.toggleSelectAll();
            updateSelectionInfo();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_track_add;
    }

    /** 加载音轨任务 */
    private static class LoadTracksTask extends AsyncTask<Void, Void, List<Song>> {
        /**
         * The fragment is held weakly so a running task does not keep a closed fragment alive;
         * each step checks get() for null again.
         */
        private WeakReference activityRef;
        public LoadTracksTask(SearchResultFragments fragment) {
            activityRef = new WeakReference(fragment);
        }

        @Override
        protected List<Song> doInBackground(Void... voids) {
            SearchResultFragments fragment = (SearchResultFragments) activityRef.get();
            // If the fragment or its activity is gone, null is returned, which onPostExecute
            // treats like an empty result if the fragment can still be reached.
            if (fragment != null && fragment.getActivity() != null)
                return PlaylistRepository.getSongsNotInPlaylist(fragment.getActivity(), fragment.playlistId);
            return null;
        }

        @Override
        protected void onPostExecute(List<Song> data) {
            super.onPostExecute(data);
            SearchResultFragments fragment = (SearchResultFragments) activityRef.get();
            if (fragment == null) return;
            // The layouts are null until onViewReady has run, and without views there is nothing
            // to update.
            if (fragment.trackLayout == null || fragment.emptyLayout == null) return;
            if (data != null && data.size() > 0) {
                fragment.trackLayout.setVisibility(View.VISIBLE);
                fragment.emptyLayout.setVisibility(View.GONE);
                // The existing list is cleared and refilled rather than replaced, so it stays the
                // object that was passed to the adapter's constructor.
                if (fragment.tracks == null) fragment.tracks = new ArrayList<Song>();
                else fragment.tracks.clear();
                fragment.tracks.addAll(data);
                if (fragment.adapter != null)
                    fragment.adapter.notifyDataSetChanged();
            } else {
                fragment.trackLayout.setVisibility(View.GONE);
                fragment.emptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
