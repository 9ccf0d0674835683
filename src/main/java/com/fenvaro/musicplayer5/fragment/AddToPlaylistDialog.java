/*
 * Full-screen dialog fragment that adds a given list of songs to a playlist the user picks, or to
 * a new one created from its toolbar. initViews sets the title with the track count, creates an
 * empty list shared with the adapter, starts a background task that fills that list with the
 * playlists, and then wires the listeners. Choosing a playlist adds the songs' ids, shows a toast
 * for the outcome, broadcasts a playlist update when something was added, closes the dialog and
 * calls the optional done callback.
 */
package com.fenvaro.musicplayer5.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.voilet.musicplaypro.R;

import com.fenvaro.musicplayer5.adapter.PlaylistAdapter;
import com.fenvaro.musicplayer5.dialog.CreatePlaylistDialog;
import com.fenvaro.musicplayer5.ui.view.SearchToolbar;
import com.fenvaro.musicplayer5.helper.SongDeleteHelper;

import app.data.query.MusicPlaylistUtils;
import app.ui.base2.BaseDialogFragment;
import lib.music.data.media.store.model.Playlist;
import lib.music.data.media.store.model.Song;
import app.res.misc.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AddToPlaylistDialog extends BaseDialogFragment {
    private SearchToolbar toolbar;
    private RecyclerView playlistView;
    private PlaylistAdapter adapter;
    /**
     * Set through newInstance or setTracks rather than the arguments bundle; onCreate closes the
     * dialog when this is null or empty.
     */
    private List<Song> tracks;
    /**
     * The same list object is handed to the adapter, so the loader refills it in place instead of
     * replacing it.
     */
    private List<Playlist> playlists;
    private DoneCallback callback;

    /**
     * Holds the fragment only weakly so the running task does not keep a closed dialog alive; each
     * step bails out once the fragment or its activity is gone.
     */
    private static class LoadPlaylistsTask extends AsyncTask<Void, Void, List<Playlist>> {
        private WeakReference fragmentRef;

        public LoadPlaylistsTask(AddToPlaylistDialog fragment) {
            fragmentRef = new WeakReference(fragment);
        }

        @Override
        protected List<Playlist> doInBackground(Void... args) {
            AddToPlaylistDialog fragment = (AddToPlaylistDialog) fragmentRef.get();
            if (fragment == null || fragment.getActivity() == null) return null;

            return MusicPlaylistUtils.getPlaylistsById(fragment.getActivity());
        }

        @Override
        protected void onPostExecute(List<Playlist> result) {
            super.onPostExecute(result);
            AddToPlaylistDialog fragment = (AddToPlaylistDialog) fragmentRef.get();
            if (null == fragment) return;

            // A null or empty result leaves the current list as it is, so the view stays empty
            // rather than being cleared again.
            if (result != null && result.size() > 0) {
                if (fragment.playlists == null) {
                    fragment.playlists = new ArrayList<>();
                } else {
                    fragment.playlists.clear();
                }
                fragment.playlists.addAll(result);

                if (fragment.adapter != null) {
                    fragment.adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Relies on toolbar and adapter being set, so initViews calls it only after creating both.
     */
    private void setupListeners() {
        toolbar.setOnToolbarListener(new SearchToolbar.OnToolbarListener() {
            @Override
            public void onBackClick() {
                dismiss();
            }

            @Override
            public void onMenu1Click(View v) {
                // The new playlist is created with the same track ids; only when creation reports
                // success does this dialog close and report done.
                CreatePlaylistDialog.newInstanceWithListener(getActivity(), SongDeleteHelper.toIds(tracks), new CreatePlaylistDialog.PlaylistCreatedListener() {
                    @Override
                    public void onPlaylistCreated() {
                        dismiss();
                        if (callback != null) {
                            callback.onDone();
                        }
                    }
                }).show();
            }
        });

        adapter.setOnItemClickListener(new PlaylistAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes the shared playlists list, which matches the adapter rows;
                // a count of zero is treated as all songs already being in that playlist.
                long count = MusicPlaylistUtils.addSongsToPlaylist(getActivity(), SongDeleteHelper.toIds(tracks), playlists.get(position).getId());
                if (count > 0) {
                    ToastUtils.showToast(getActivity(), R.string.music_eq_mi_add_to_playlist);
                    getActivity().sendBroadcast(new Intent("cn.voilet.musicplaypro.UPDATE_PLAYLIST"));
                } else {
                    ToastUtils.showToast(getActivity(), R.string.is_exist);
                }
                // Closes and calls back whether or not any song was added.
                dismiss();
                if (callback != null) {
                    callback.onDone();
                }
            }
        });
    }

    public static AddToPlaylistDialog newInstance(List<Song> tracks) {
        AddToPlaylistDialog dialog = new AddToPlaylistDialog();
        dialog.setTracks(tracks);

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null == tracks || tracks.isEmpty()) {
            dismiss();
        }
    }

    @Override
    public void initViews(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        playlistView = view.findViewById(R.id.rv_playlist);

        int count = 0;
        if (null != tracks) {
            count = tracks.size();
        }
        // The count is passed as text into the format string, for example 3 tracks fill in "3",
        // and 0 is used when tracks is null.
        toolbar.setTitle(getResources().getString(R.string.add_tracks_to_list, String.valueOf(count)));
        toolbar.setupToolbarGift(getActivity());
        playlists = new ArrayList<>();
        adapter = new PlaylistAdapter(getActivity(), playlists);
        playlistView.setAdapter(adapter);

        // Started after the adapter is attached, so notifyDataSetChanged in onPostExecute reaches
        // a live adapter.
        new LoadPlaylistsTask(this).execute();
        setupListeners();
    }

    /**
     * Returns this so it can be chained after newInstance.
     */
    public AddToPlaylistDialog setCallback(DoneCallback callback) {
        this.callback = callback;
        return this;
    }

    public void setTracks(List<Song> tracks) {
        this.tracks = tracks;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_add2playlist;
    }

    @Override
    protected boolean isEdgeToEdge() {
        return true;
    }

    public interface DoneCallback {
        public void onDone();
    }
}
