/*
 * Shows the songs of one source picked by playlistType and lets the user play, shuffle, sort,
 * search, locate and bulk-edit them. The newInstance factories store the arguments, onCreate reads
 * them into fields, and onViewReady binds the views, starts the first LoadTracksTask, wires the
 * listeners and registers a broadcast receiver. Every reload goes through LoadTracksTask, which
 * queries off the main thread and then refills the shared tracks list, the adapter's playing mark
 * and the letter index. ActivityHandler runs the delayed tasks that hide the letter index and the
 * locate button, and onDestroy unregisters the receiver and drops those pending tasks.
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

import androidx.recyclerview.widget.RecyclerView;

import cn.voilet.musicplaypro.R;

import com.fenvaro.letterindex.LetterIndexHelper;
import com.fenvaro.letterindex.LetterIndexView;
import com.fenvaro.musicplayer5.helper.SongMenus;
import com.fenvaro.musicplayer5.adapter.TrackAdapter;
import com.fenvaro.musicplayer5.dialog.SortDialog;
import com.fenvaro.musicplayer5.repository.PlaylistRepository;
import com.fenvaro.musicplayer5.service.PlaybackController;
import com.fenvaro.musicplayer5.ui.activity.MainActivity;
import com.fenvaro.musicplayer5.ui.view.SearchToolbar;
import com.google.android.material.appbar.AppBarLayout;

import lib.music.scan.action.ActionUtils;
import app.ui.base.BaseClickFragment;
import app.data.query.MusicLoader;
import app.musicplayer.ui.AppBarScrollHelper;
import app.musicplayer.ui.SortSettings;
import lib.music.data.media.store.model.Song;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TrackListFragment extends BaseClickFragment {
    private String title;
    private RecyclerView trackList;
    private String path;
    private LinearLayout shuffleLayout;
    private ImageView sortButton;
    private ImageView bulkButton;
    private ImageView locationButton;
    /**
     * One list object for the fragment's life: it is handed to TrackAdapter, playback, the song
     * menu and the bulk dialog, and LoadTracksTask clears and refills it rather than replacing it.
     */
    private List<Song> tracks;
    private ActivityHandler handler;
    private LetterIndexView letterIndexView;
    private TrackAdapter trackAdapter;
    /**
     * Selects the query in LoadTracksTask: 0 searches all songs, 1 a playlist by playlistId, 2 and
     * 3 use playlistId with the artist and album loaders, 4 uses path, 5 loads all music; any
     * other value yields an empty view.
     */
    private int playlistType = 0;
    private long playlistId = -1;
    private ViewGroup dataLayout;
    private LinearLayout emptyLayout;
    private SearchToolbar searchToolbar;
    private AppBarLayout appBar;

    /**
     * Posted by showLetterIndexTemporarily 1000 ms after each show; the null check covers a run
     * after the view was never bound.
     */
    private Runnable hideLetterIndexTask = new Runnable() {
        @Override
        public void run() {
            if (letterIndexView != null) letterIndexView.setVisibility(View.GONE);
        }
    };

    /**
     * Posted 3000 ms after scrolling comes to rest, so the locate button only stays up briefly
     * after the user stops scrolling.
     */
    private Runnable hideLocationButtonTask = new Runnable() {
        @Override
        public void run() {
            if (locationButton != null) locationButton.setVisibility(View.GONE);
        }
    };

    /**
     * Most actions reload through a new LoadTracksTask, which takes the current search text, so an
     * active search survives the refresh.
     */
    private BroadcastReceiver playbackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("cn.voilet.musicplaypro.UPDATE_PLAY_STATE".equals(action)) {
                if (trackAdapter != null) trackAdapter.refreshPlayingEffect();
            } else if ("cn.voilet.musicplaypro.UPDATE_MUSIC_INFO".equals(action)) {
                // For this built-in playlist a music-info change reloads the whole list; in every
                // other view only the playing row mark is re-synced.
                if (playlistType == 1 && playlistId == -10000002L) {
                    new LoadTracksTask(TrackListFragment.this).execute();
                } else {
                    syncCurrentTrack();
                }
            } else if ("cn.voilet.musicplaypro.UPDATE_COVER".equals(action)) {
                if (trackAdapter != null) trackAdapter.notifyDataSetChanged();
            } else if ("cn.voilet.musicplaypro.CHANGE_MUSIC_INFO".equals(action)) {
                new LoadTracksTask(TrackListFragment.this).execute();
            } else if ("cn.voilet.musicplaypro.DELETE_MUSIC".equals(action)) {
                // Only this action passes finishWhenEmpty, so an artist, album or path view
                // emptied by a deletion closes itself.
                new LoadTracksTask(TrackListFragment.this, true).execute();
            } else if ("cn.voilet.musicplaypro.UPDATE_PLAYLIST".equals(action)) {
                // Playlist edits only matter when this fragment shows a playlist.
                if (playlistType == 1) new LoadTracksTask(TrackListFragment.this).execute();
            } else if (ActionUtils.getScanAction(context).equals(action)) {
                new LoadTracksTask(TrackListFragment.this).execute();
            } else if ("cn.voilet.musicplaypro.UPDATE_MUSIC_SORT".equals(action)) {
                new LoadTracksTask(TrackListFragment.this).execute();
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_track;
    }

    @Override
    public void onViewReady(View view) {
        searchToolbar = view.findViewById(R.id.toolbar);
        dataLayout = view.findViewById(R.id.dataLayout);
        appBar = view.findViewById(R.id.app_bar);
        shuffleLayout = view.findViewById(R.id.shuffleLayout);
        sortButton = view.findViewById(R.id.iv_sort);
        bulkButton = view.findViewById(R.id.iv_bulk);
        locationButton = view.findViewById(R.id.iv_location);
        emptyLayout = view.findViewById(R.id.emptyLayout);
        trackList = view.findViewById(R.id.rv_track);
        letterIndexView = view.findViewById(R.id.letter_index_view);

        searchToolbar.setTitle(title);
        // -10000001 and -10000002 are built-in playlists that get no add button
        if (playlistType == 1) {
            if (playlistId != -10000001L && playlistId != -10000002L) {
                searchToolbar.setMenuBtn1(R.drawable.home_ic_add);
            }
        }
        searchToolbar.setupToolbarGift(getActivity());

        // The same built-in playlist also gets no letter index, see showLetterIndexTemporarily.
        if (playlistType == 1 && playlistId == -10000002L) {
            sortButton.setVisibility(View.GONE);
        }

        tracks = new ArrayList<>();
        // The adapter gets the tracks list created just above, which LoadTracksTask later refills
        // in place.
        trackAdapter = new TrackAdapter(getActivity(), tracks);
        trackList.setAdapter(trackAdapter);

        new LoadTracksTask(this).execute();
        setupListeners();

        registerPlaybackReceiver();
    }

    private void setupListeners() {
        setClickListeners(shuffleLayout, sortButton, bulkButton, locationButton);

        searchToolbar.setOnToolbarListener(new SearchToolbar.OnToolbarListener() {
            @Override
            public void onBackClick() {
                getActivity().onBackPressed();
            }

            @Override
            public void onMenu1Click(View view) {
                // Opens SearchResultFragments for the current playlistId, only when hosted by
                // MainActivity; the add icon is set only for playlists other than the two built-in
                // ones.
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).openFragment(SearchResultFragments.newInstance(playlistId));
                }
            }

            @Override
            public void onMenu2Click(View view) {
                searchToolbar.enterSearch();
            }

            @Override
            public void onSearchTextChanged(boolean searchIME, String s) {
                // Each text change starts its own task; the constructor reads the search text at
                // that moment.
                new LoadTracksTask(TrackListFragment.this).execute();
            }
        });

        trackAdapter.setListener(new TrackAdapter.TrackActionListener() {
            @Override
            public void onItemClick(int position) {
                // Tapping the row already marked as playing toggles play and pause; any other row
                // starts the whole list from that row and moves the mark at once.
                if (trackAdapter.getPlayingPosition() == position) {
                    PlaybackController.playOrPause();
                } else {
                    PlaybackController.playList(tracks, position);
                    trackAdapter.setPlayingPosition(position);
                }
            }

            @Override
            public void onMoreClick(int position, View view) {
                SongMenus.showQueueItemMenu(getActivity(), view, tracks, position, playlistId, playlistType);
            }

            @Override
            public void onItemLongClick(int position) {
                showBulkDialog(tracks.get(position).getId());
            }
        });

        AppBarScrollHelper.bind(trackList, appBar);

        trackList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops, the earlier pending hide is removed so the 3 s timer
                // restarts from now; while moving, the locate button shows only if some row is
                // marked playing (position 0 or more).
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (handler != null) {
                        handler.removeCallbacks(hideLocationButtonTask);
                        handler.postDelayed(hideLocationButtonTask, 3000);
                    }
                } else {
                    if (trackAdapter.getPlayingPosition() >= 0) {
                        locationButton.setVisibility(View.VISIBLE);
                    }
                    showLetterIndexTemporarily();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // highlight the letter of the first visible track
                int firstVisiblePosition = LetterIndexHelper.getFirstVisiblePosition(recyclerView);
                // A negative position means no row is visible, so there is no track to read a
                // letter from.
                if (firstVisiblePosition < 0) return;
                letterIndexView.setCurrentLetter(LetterIndexHelper.getSongLetter(tracks.get(firstVisiblePosition), SortSettings.getInstance().getSongSort()));
            }
        });

        letterIndexView.setOnLetterCallback(new LetterIndexView.OnLetterCallback() {
            @Override
            public void onLetterChanged(char letter) {
                // jump to the first track for the chosen letter
                int targetPosition = LetterIndexHelper.findSongPosition(tracks, letter, SortSettings.getInstance().getSongSort());
                LetterIndexHelper.scrollToPosition(trackList, targetPosition);
            }

            @Override
            public void onTouched() {
                // Collapses the app bar without animation while the index is touched and keeps the
                // index from hiding.
                appBar.setExpanded(false, false);
                showLetterIndexTemporarily();
            }
        });
    }

    private void registerPlaybackReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.voilet.musicplaypro.UPDATE_PLAY_STATE");
        intentFilter.addAction("cn.voilet.musicplaypro.UPDATE_MUSIC_INFO");
        intentFilter.addAction("cn.voilet.musicplaypro.UPDATE_COVER");
        intentFilter.addAction("cn.voilet.musicplaypro.CHANGE_MUSIC_INFO");
        intentFilter.addAction("cn.voilet.musicplaypro.DELETE_MUSIC");
        intentFilter.addAction("cn.voilet.musicplaypro.UPDATE_PLAYLIST");
        // The scan action is computed at runtime by ActionUtils, the same call the receiver uses
        // to match it.
        intentFilter.addAction(ActionUtils.getScanAction(getActivity()));
        intentFilter.addAction("cn.voilet.musicplaypro.UPDATE_MUSIC_SORT");
        // Registered on the activity, so onDestroy must unregister it there.
        getActivity().registerReceiver(playbackReceiver, intentFilter);
    }

    public static TrackListFragment newInstanceForTitle(String title) {
        TrackListFragment fragment = new TrackListFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        // No playlistId is stored here; Bundle.getLong returns 0 for a missing key, so onCreate
        // leaves playlistId at 0, not the field's -1.
        args.putInt("playlistType", 0);
        fragment.setArguments(args);
        return fragment;
    }

    public static TrackListFragment newInstanceForPlaylist(String title, long playlistId, int playlistType) {
        TrackListFragment fragment = new TrackListFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putLong("playlistId", playlistId);
        args.putInt("playlistType", playlistType);
        fragment.setArguments(args);
        return fragment;
    }

    public static TrackListFragment newInstanceForPath(String title, String path) {
        TrackListFragment fragment = new TrackListFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("path", path);
        // Type 4 makes LoadTracksTask pass path to the loader.
        args.putInt("playlistType", 4);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onItemClick(View view, int id) {
        if (id == R.id.shuffleLayout) {
            // play mode used by the shuffle button
            PlaybackController.setPlayMode(3);
            PlaybackController.playAll(tracks);
        } else if (id == R.id.iv_sort) {
            new SortDialog(getActivity(), 0).show();
        } else if (id == R.id.iv_bulk) {
            // The toolbar button passes -1 as track id, while a long-click passes the pressed
            // track's id.
            showBulkDialog(-1L);
        } else if (id == R.id.iv_location) {
            appBar.setExpanded(false);
            // The playing position can be -1 when no row matches; any exception here is printed
            // and ignored.
            try {
                trackList.scrollToPosition(trackAdapter.getPlayingPosition());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            title = args.getString("title");
            path = args.getString("path");
            // Missing keys read as 0 or null, overwriting the field initializers; e.g. a
            // title-only fragment gets playlistType 0 and playlistId 0.
            playlistType = args.getInt("playlistType");
            playlistId = args.getLong("playlistId");
        }
        // Created here in onCreate so the scroll and index listeners set up later always find a
        // handler to post on.
        handler = new ActivityHandler(this);
    }

    private void showBulkDialog(long trackId) {
        TrackBulkDialogFragment.newInstance(tracks, trackId, playlistId, playlistType)
                .show(getChildFragmentManager(), "TrackBulkDialogFragment");
    }

    private void showLetterIndexTemporarily() {
        // The built-in playlist -10000002 never shows the letter index.
        if (playlistType == 1 && playlistId == -10000002L) {
            return;
        }
        letterIndexView.setVisibility(View.VISIBLE);
        if (handler != null) {
            // Removing first restarts the 1 s countdown, so the index stays visible while touches
            // or scrolling keep calling this.
            handler.removeCallbacks(hideLetterIndexTask);
            handler.postDelayed(hideLetterIndexTask, 1000);
        }
    }

    /**
     * Maps the current song's id to a row through indexOfId; with no current song the mark is
     * cleared to -1.
     */
    private void syncCurrentTrack() {
        if (trackAdapter != null) {
            Song currentTrack = PlaybackController.getCurrentSong();
            if (currentTrack != null) {
                trackAdapter.setPlayingPosition(trackAdapter.indexOfId(currentTrack.getId()));
            } else {
                trackAdapter.setPlayingPosition(-1);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws if the receiver is not registered; the catch lets the
            // handler cleanup below still run.
            getActivity().unregisterReceiver(playbackReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (handler != null) {
            // A null token removes every pending callback and message, so the hide tasks cannot
            // fire after destruction.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Static and holding the fragment weakly, so a pending query does not keep a destroyed
     * fragment reachable.
     */
    private static class LoadTracksTask extends AsyncTask<Void, Void, List<Song>> {
        private WeakReference activityRef;
        private String searchQuery;
        /**
         * When true and the result is empty, the artist, album and path views go back instead of
         * showing the empty layout.
         */
        private boolean finishWhenEmpty;

        public LoadTracksTask(TrackListFragment fragment) {
            this(fragment, false);
        }

        public LoadTracksTask(TrackListFragment fragment, boolean finishWhenEmpty) {
            activityRef = new WeakReference(fragment);
            // The search text is captured on the UI thread; it stays null when not searching and
            // is passed to the loaders as the query.
            if (fragment.searchToolbar != null && fragment.searchToolbar.isSearching()) {
                searchQuery = fragment.searchToolbar.getSearch();
            }
            this.finishWhenEmpty = finishWhenEmpty;
        }

        @Override
        protected List<Song> doInBackground(Void... voids) {
            TrackListFragment fragment = (TrackListFragment) activityRef.get();
            // A fragment that is gone or detached yields null; if it still exists by
            // onPostExecute, that null shows the empty layout.
            if (fragment == null || fragment.getActivity() == null) return null;
            if (fragment.playlistType == 0) {
                return MusicLoader.searchSongs(fragment.getActivity(), searchQuery);
            } else if (fragment.playlistType == 1) {
                return PlaylistRepository.searchPlaylistSongs(fragment.getActivity(), fragment.playlistId, searchQuery);
            } else if (fragment.playlistType == 2) {
                return MusicLoader.searchSongsByArtist(fragment.getActivity(), fragment.playlistId, searchQuery);
            } else if (fragment.playlistType == 3) {
                return MusicLoader.searchSongsByAlbum(fragment.getActivity(), fragment.playlistId, searchQuery);
            } else if (fragment.playlistType == 4) {
                return MusicLoader.searchLongSongs(fragment.getActivity(), fragment.path, searchQuery);
            } else if (fragment.playlistType == 5) {
                // Type 5 ignores the search query.
                return MusicLoader.getAllMusic(fragment.getActivity());
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<Song> tracks) {
            super.onPostExecute(tracks);
            TrackListFragment fragment = (TrackListFragment) activityRef.get();
            if (fragment == null) {
                return;
            }
            // Nothing to update if the views were never bound.
            if (fragment.dataLayout == null || fragment.emptyLayout == null) return;
            if (tracks != null && tracks.size() > 0) {
                fragment.dataLayout.setVisibility(View.VISIBLE);
                fragment.emptyLayout.setVisibility(View.GONE);

                // Refilling in place keeps the list object other components were given in sync
                // with what the adapter shows.
                if (fragment.tracks == null) {
                    fragment.tracks = new ArrayList<>();
                } else {
                    fragment.tracks.clear();
                }
                fragment.tracks.addAll(tracks);

                if (fragment.trackAdapter != null) {
                    fragment.trackAdapter.notifyDataSetChanged();
                    // Synced after the refill because the playing song's row index may have moved
                    // with the new contents.
                    fragment.syncCurrentTrack();
                }
                if (fragment.letterIndexView != null) {
                    // Letters come from the new list with the same song sort the scroll and index
                    // listeners use, so letters and positions match.
                    fragment.letterIndexView.setLetterList(LetterIndexHelper.getSongLetters(tracks, SortSettings.getInstance().getSongSort()));
                }
            } else {
                fragment.dataLayout.setVisibility(View.GONE);
                fragment.emptyLayout.setVisibility(View.VISIBLE);

                // Playlists and the all-songs view stay open on the empty layout; only
                // deletion-triggered reloads of types 2, 3 and 4 close the view.
                if (finishWhenEmpty && (fragment.playlistType == 2 || fragment.playlistType == 3 || fragment.playlistType == 4)) {
                    if (fragment.getActivity() != null) {
                        fragment.getActivity().onBackPressed();
                    }
                }
            }
        }
    }

    private static class ActivityHandler extends Handler {

        private WeakReference activityRef;

        public ActivityHandler(TrackListFragment fragment) {
            // Bound to the main looper so the posted hide tasks touch views on the UI thread.
            super(Looper.getMainLooper());
            activityRef = new WeakReference(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TrackListFragment fragment = (TrackListFragment) activityRef.get();
            if (fragment == null) return;
        }
    }
}
