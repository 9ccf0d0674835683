/*
 * Searches the media library for the name passed to newInstance and lists the matching artists,
 * albums and songs in one list. onCreate stores that name as playlistName, and onViewReady binds
 * the views and creates items, the list the adapter shares. It then starts a LoadItemsTask, wires
 * listeners and registers a receiver that reloads results after cover, info, deletion or scan
 * broadcasts. The task queries off the main thread and swaps the results into items, or shows the
 * empty layout when nothing matches. A tapped row is handled by its adapter view type: songs play
 * at once, and artists and albums open a track list after AdGate runs its callback.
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

import androidx.recyclerview.widget.RecyclerView;

import cn.voilet.musicplaypro.R;

import com.fenvaro.musicplayer5.helper.SongMenus;
import com.fenvaro.musicplayer5.adapter.MediaListAdapter;
import com.fenvaro.musicplayer5.service.PlaybackController;
import com.fenvaro.musicplayer5.ui.activity.MainActivity;
import com.fenvaro.musicplayer5.ui.view.SearchToolbar;
import com.google.android.material.appbar.AppBarLayout;

import app.musicplayer.ui.AdGate;
import app.ui.base.BaseClickFragment;
import app.data.query.MusicLoader;
import lib.music.data.media.store.model.Album;
import lib.music.data.media.store.model.Artist;
import lib.music.data.media.store.model.Song;
import lib.music.scan.action.ActionUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends BaseClickFragment {
    private SearchToolbar searchToolbar;
    private ViewGroup dataLayout;
    private AppBarLayout appBar;
    private RecyclerView playlistView;
    private MediaListAdapter resultAdapter;
    private List<Object> items;
    private LinearLayout emptyLayout;

    private String playlistName;

    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A cover update only rebinds the rows, while the info, deletion and scan actions all
            // rerun the full search.
            if ("cn.voilet.musicplaypro.UPDATE_COVER".equals(action)) {
                if (resultAdapter != null) {
                    resultAdapter.notifyDataSetChanged();
                }
            } else if ("cn.voilet.musicplaypro.CHANGE_MUSIC_INFO".equals(action)) {
                new LoadItemsTask(SearchFragment.this).execute();
            } else if ("cn.voilet.musicplaypro.DELETE_MUSIC".equals(action)) {
                new LoadItemsTask(SearchFragment.this).execute();
            }else if (ActionUtils.getScanAction(context).equals(action)){
                new LoadItemsTask(SearchFragment.this).execute();
            }
        }
    };

    /**
     * Holds the fragment through a weak reference, so a pending search does not keep a destroyed
     * fragment in memory.
     */
    private static class LoadItemsTask extends AsyncTask<Void, Void, List<Object>> {
        private WeakReference activityRef;

        public LoadItemsTask(SearchFragment activity) {
            activityRef = new WeakReference<SearchFragment>(activity);
        }

        @Override
        protected List<Object> doInBackground(Void... voids) {
            SearchFragment activity = (SearchFragment) activityRef.get();
            // Returns null when the fragment is gone or detached, and onPostExecute then shows the
            // empty layout if the views still exist.
            if (activity == null || activity.getActivity() == null) {
                return null;
            }
            List<Object> items = new ArrayList<>();
            List<Artist> artists = MusicLoader.getArtists(activity.getActivity(), activity.playlistName);
            List<Album> albums = MusicLoader.getAlbumList(activity.getActivity(), activity.playlistName);
            List<Song> songs = MusicLoader.searchSongs(activity.getActivity(), activity.playlistName);
            // The results are concatenated in a fixed order: artists, then albums, then songs. For
            // example, 2 artists, 1 album and 5 songs give 8 items, with the album at index 2 and
            // the songs at 3 to 7.
            if (!artists.isEmpty()) {
                items.addAll(artists);
            }
            if (!albums.isEmpty()) {
                items.addAll(albums);
            }
            if (!songs.isEmpty()) {
                items.addAll(songs);
            }
            return items;
        }

        @Override
        protected void onPostExecute(List<Object> objects) {
            super.onPostExecute(objects);
            SearchFragment activity = (SearchFragment) activityRef.get();
            if (activity == null) {
                return;
            }
            // The views are null until onViewReady, in which case the result is dropped.
            if (activity.dataLayout != null && activity.emptyLayout != null) {
                if (objects != null && objects.size() > 0) {
                    activity.dataLayout.setVisibility(View.VISIBLE);
                    activity.emptyLayout.setVisibility(View.GONE);
                    // Refilling the existing list in place keeps the adapter's reference valid.
                    if (activity.items == null) {
                        activity.items = new ArrayList<>();
                    } else {
                        activity.items.clear();
                    }
                    activity.items.addAll(objects);
                    if (activity.resultAdapter != null) {
                        activity.resultAdapter.notifyDataSetChanged();
                    }
                } else {
                    activity.dataLayout.setVisibility(View.GONE);
                    activity.emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void setupListeners() {
        searchToolbar.setOnToolbarListener(new SearchToolbar.OnToolbarListener() {
            @Override
            public void onBackClick() {
                getActivity().onBackPressed();
            }
        });
        resultAdapter.setMediaListener(new MediaListAdapter.MediaListener() {
            @Override
            public void onItemClick(final int position) {
                // View type 0 is a song. A tap on the song that is already current, matched by id,
                // toggles playback. Any other song replaces the queue with a one-song list started
                // at index 0.
                if (resultAdapter.getItemViewType(position) == 0) {
                    Song song = (Song) items.get(position);
                    if (PlaybackController.getCurrentSong() != null && PlaybackController.getCurrentSong().getId() == song.getId()) {
                        PlaybackController.playOrPause();
                    } else {
                        List<Song> plays = new ArrayList<>();
                        plays.add(song);
                        PlaybackController.playList(plays, 0);
                    }
                } else if (resultAdapter.getItemViewType(position) == 1) {
                    // For an artist (type 1) or album (type 2), the track list opens only when
                    // AdGate calls onComplete and the host is a MainActivity. It is given the
                    // name, the id and 2 for artists or 3 for albums.
                    AdGate.showAdThenRun(getActivity(), new AdGate.AdCompleteCallback() {
                        @Override
                        public void onComplete() {
                            Artist artist = (Artist) items.get(position);
                            if (getActivity() instanceof MainActivity) {
                                ((MainActivity) getActivity()).openFragment(TrackListFragment.newInstanceForPlaylist(artist.getName(), artist.getId(), 2));
                            }
                        }
                    });


                } else if (resultAdapter.getItemViewType(position) == 2) {
                    AdGate.showAdThenRun(getActivity(), new AdGate.AdCompleteCallback() {
                        @Override
                        public void onComplete() {
                            Album album = (Album) items.get(position);
                            if (getActivity() instanceof MainActivity) {
                                ((MainActivity) getActivity()).openFragment(TrackListFragment.newInstanceForPlaylist(album.getName(), album.getId(), 3));
                            }
                        }
                    });
                }
            }

            @Override
            public void onItemMore(Song song, View view) {
                // Shows the per-song menu anchored to the row's view.
                SongMenus.showSongMenu(getActivity(), view, song);
            }
        });
    }

    /**
     * 注册更新封面、歌曲信息和删除歌曲等广播
     */
    private void registerUpdateReceiver() {
        // The scan action is built from the activity context here and again in onReceive, so the
        // two must yield the same string to match.
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.voilet.musicplaypro.UPDATE_COVER");
        filter.addAction("cn.voilet.musicplaypro.CHANGE_MUSIC_INFO");
        filter.addAction("cn.voilet.musicplaypro.DELETE_MUSIC");
        filter.addAction(ActionUtils.getScanAction(getActivity()));
        getActivity().registerReceiver(updateReceiver, filter);
    }


    /**
     * The name is the search query that is later stored as playlistName.
     */
    public static SearchFragment newInstance(String playlistName) {
        SearchFragment fragment = new SearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString("name", playlistName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        // Reuses the playlist screen layout, whose app bar onViewReady hides.
        return R.layout.fragment_playlist;
    }

    @Override
    public void onViewReady(View rootView) {
        searchToolbar = (SearchToolbar) rootView.findViewById(R.id.toolbar);
        dataLayout = (ViewGroup) rootView.findViewById(R.id.dataLayout);
        appBar = rootView.findViewById(R.id.app_bar);
        appBar.setVisibility(View.GONE);
        playlistView = (RecyclerView) rootView.findViewById(R.id.rv_playlist);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.emptyLayout);
        searchToolbar.setTitle(getResources()
                .getString(R.string.search_music));
        searchToolbar.setupToolbarGift(getActivity());

        // items is created before the adapter so both share one list, and the first search starts
        // once the adapter is attached.
        items = new ArrayList<>();
        resultAdapter = new MediaListAdapter(getActivity(), items);
        playlistView.setAdapter(resultAdapter);
        new LoadItemsTask(SearchFragment.this).execute();

        setupListeners();
        registerUpdateReceiver();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing argument leaves playlistName null, which is passed to the MusicLoader
            // queries as is.
            playlistName = bundle.getString("name");
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Catches the exception thrown when the receiver was never registered, for example if the
        // view was never set up.
        try {
            getActivity().unregisterReceiver(updateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
