/*
 * Shows the media folders returned by MusicLoader.getGenres as a list, with a count header, a
 * letter index scroller and an empty-state layout. onViewReady binds the views, creates an empty
 * list and adapter, starts a FolderLoadTask and registers a receiver. The task loads off the UI
 * thread, then on the UI thread refills the same folders list, updates the count and rebuilds the
 * index letters. Delete, scan and folder-sort broadcasts each start a fresh task. Scrolling or
 * touching the index shows it, and a main-looper handler hides it after a delay; onDestroy
 * unregisters the receiver and clears that handler's queue.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.voilet.musicplaypro.R;

import com.fenvaro.letterindex.LetterIndexView;
import com.fenvaro.musicplayer5.adapter.FolderAdapter;
import com.fenvaro.musicplayer5.dialog.SortDialog;
import com.fenvaro.musicplayer5.helper.SongMenus;
import com.fenvaro.musicplayer5.ui.activity.MainActivity;
import com.fenvaro.musicplayer5.ui.view.SearchToolbar;
import com.google.android.material.appbar.AppBarLayout;

import app.ui.base.BaseClickFragment;
import app.data.query.MusicLoader;
import app.musicplayer.ui.AdGate;
import app.musicplayer.ui.AppBarScrollHelper;
import app.musicplayer.ui.SortSettings;
import com.example.music.base.core.model.Genre;
import lib.music.data.media.store.model.Song;
import lib.music.scan.action.ActionUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FolderFragment extends BaseClickFragment {
    private SearchToolbar toolbar;
    private ViewGroup dataLayout;
    private AppBarLayout appBar;
    private TextView folderCountView;
    private ImageView sortButton;
    private RecyclerView recyclerView;
    private LetterIndexView letterIndexView;
    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyText;
    /**
     * Filled in place by FolderLoadTask; the click, scroll and letter listeners use positions from
     * the adapter and index helper as indexes into this list.
     */
    private List<Genre> folders;
    private FolderAdapter adapter;
    /**
     * onDestroy clears its pending messages, including any queued hide of the letter index.
     */
    private FolderHandler handler;
    /**
     * Hides the letter index when the delay posted in showLetterIndex expires; it runs on the main
     * looper that handler is bound to.
     */
    private Runnable hideLetterIndexRunnable = new Runnable() {
        @Override
        public void run() {
            if (letterIndexView != null) {
                letterIndexView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Bound to the main looper so runnables posted on it, such as the index hide, run on the UI
     * thread. It holds the fragment only weakly, so queued work does not keep the fragment alive.
     */
    private static class FolderHandler extends Handler {
        private WeakReference<FolderFragment> fragmentRef;

        public FolderHandler(FolderFragment fragment) {
            super(Looper.getMainLooper());
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            FolderFragment fragment = fragmentRef.get();
            if (fragment == null) return;
        }
    }

    /**
     * Loads folders with MusicLoader.getGenres in doInBackground and applies them in onPostExecute
     * on the UI thread. The fragment is held weakly so it can be collected while a load runs; if
     * it has been, both steps return early.
     */
    private static class FolderLoadTask extends AsyncTask<Void, Void, List<Genre>> {
        private WeakReference<FolderFragment> activityRef;

        public FolderLoadTask(FolderFragment fragment) {
            activityRef = new WeakReference<>(fragment);
        }

        @Override
        protected List<Genre> doInBackground(Void... voids) {
            FolderFragment fragment = activityRef.get();
            // A null return here reaches onPostExecute as a null result and shows the empty
            // layout.
            if (fragment == null || fragment.getActivity() == null) return null;

            return MusicLoader.getGenres(fragment.getActivity());
        }

        @Override
        protected void onPostExecute(List<Genre> result) {
            super.onPostExecute(result);
            FolderFragment fragment = activityRef.get();
            if (fragment == null) return;

            // Without the bound layouts there is nothing to update, so the result is dropped.
            if (fragment.dataLayout == null || fragment.emptyLayout == null) {
                return;
            }

            if (result != null && result.size() > 0) {
                fragment.dataLayout.setVisibility(View.VISIBLE);
                fragment.emptyLayout.setVisibility(View.GONE);

                // Clearing rather than replacing keeps the same list object that was passed to
                // FolderAdapter in initData, and the adapter is then notified.
                if (fragment.folders == null) {
                    fragment.folders = new ArrayList<>();
                } else {
                    fragment.folders.clear();
                }
                fragment.folders.addAll(result);

                if (fragment.adapter != null) {
                    fragment.adapter.notifyDataSetChanged();
                }

                if (fragment.getActivity() != null) {
                    // The header is the folder string followed by the count in parentheses, so
                    // three folders give "<folder>(3)".
                    fragment.folderCountView
                            .setText(fragment.getActivity().getResources().getString(R.string.folder) + "(" + fragment.folders.size() + ")");
                }

                if (fragment.letterIndexView != null) {
                    // Index letters are built from the loaded folders under the current folder
                    // sort setting. A sort change therefore needs this reload to rebuild them.
                    fragment.letterIndexView.setLetterList(com.fenvaro.letterindex.LetterIndexHelper.getGenreLetters(result, SortSettings.getInstance().getFolderSort()));
                }
            } else {
                fragment.dataLayout.setVisibility(View.GONE);
                fragment.emptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Each of the three accepted actions starts a new FolderLoadTask. The scan action is resolved
     * through ActionUtils for the receiving context and must match the one added in
     * registerFolderReceiver.
     */
    private BroadcastReceiver folderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("cn.voilet.musicplaypro.DELETE_MUSIC".equals(action)) {
                new FolderLoadTask(FolderFragment.this).execute();
            } else if (ActionUtils.getScanAction(context).equals(action)) {
                new FolderLoadTask(FolderFragment.this).execute();
            } else if ("cn.voilet.musicplaypro.UPDATE_FOLDER_SORT".equals(action)) {
                new FolderLoadTask(FolderFragment.this).execute();
            }
        }
    };

    public static FolderFragment newInstance() {
        FolderFragment fragment = new FolderFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewReady(@NonNull View view) {
        // Created first so that showLetterIndex, reachable once setupListeners runs, can schedule
        // the hide.
        handler = new FolderHandler(this);
        // Order matters: initData and setupListeners use the bound views, and setupListeners needs
        // the adapter that initData creates.
        bindViews(view);
        initData();
        setupListeners();
        registerFolderReceiver();
    }

    private void bindViews(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        dataLayout = view.findViewById(R.id.dataLayout);
        appBar = view.findViewById(R.id.app_bar);
        folderCountView = view.findViewById(R.id.tv_num);
        sortButton = view.findViewById(R.id.iv_sort);
        recyclerView = view.findViewById(R.id.rv_playlist);
        letterIndexView = view.findViewById(R.id.letter_index_view);
        emptyLayout = view.findViewById(R.id.emptyLayout);
        emptyImage = view.findViewById(R.id.iv_empty);
        emptyText = view.findViewById(R.id.tv_empty);
    }

    private void initData() {
        toolbar.setTitle(getResources().getString(R.string.folder));
        toolbar.setupToolbarGift(getActivity());

        emptyImage.setImageResource(R.drawable.no_folder);
        emptyText.setText(R.string.music_eq_lbl_no_folders);

        folders = new ArrayList<>();
        adapter = new FolderAdapter(getActivity(), folders);
        recyclerView.setAdapter(adapter);
        
        // Load folders
        new FolderLoadTask(this).execute();
        // This runs right after the task starts and before it can finish, so the header first
        // shows a count of 0 until onPostExecute rewrites it.
        folderCountView.setText(getActivity().getResources().getString(R.string.folder) + "(" + folders.size() + ")");
    }

    private void setupListeners() {
        setClickListeners(sortButton);

        toolbar.setOnToolbarListener(new SearchToolbar.OnToolbarListener() {
            @Override
            public void onBackClick() {
                getActivity().onBackPressed();
            }
        });

        adapter.setOnItemClickListener(new FolderAdapter.FolderClickListener() {
            @Override
            public void onItemClick(int index) {
                // AdGate.showAdThenRun defers openFolder. The index is captured now, but folders
                // is read only when the runnable runs.
                AdGate.showAdThenRun(getActivity(), () -> openFolder(index));
            }

            private void openFolder(int index) {
                // Only a MainActivity host opens the track list for the folder name and path; with
                // any other host the click does nothing.
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).openFragment(
                            TrackListFragment.newInstanceForPath(folders.get(index).getName(),
                                    folders.get(index).getPath()));
                }
            }

            @Override
            public void onMoreClick(int index, View view) {
                // Songs for the folder path are fetched at click time and handed to the multi-song
                // menu.
                List<Song> songs = MusicLoader.getLongSongs(getActivity(), folders.get(index).getPath());
                SongMenus.showMultiSongMenu(getActivity(), view, songs);
            }
        });

        AppBarScrollHelper.bind(recyclerView, appBar);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any non-idle state, dragging or settling, shows the index and restarts its hide
                // timer.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    showLetterIndex();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A negative position, such as when no row is visible, is skipped. Otherwise the
                // index highlights the letter of the first visible folder under the current sort.
                int firstPosition = com.fenvaro.letterindex.LetterIndexHelper.getFirstVisiblePosition(recyclerView);
                if (firstPosition < 0) return;
                letterIndexView.setCurrentLetter(com.fenvaro.letterindex.LetterIndexHelper.getGenreLetter(folders.get(firstPosition), SortSettings.getInstance().getFolderSort()));
            }
        });

        letterIndexView.setOnLetterCallback(new LetterIndexView.OnLetterCallback() {
            @Override
            public void onLetterChanged(char letter) {
                // Looks up a position in folders for the touched letter under the current sort,
                // then scrolls the list to it.
                int index = com.fenvaro.letterindex.LetterIndexHelper.findGenrePosition(folders, letter, SortSettings.getInstance().getFolderSort());
                com.fenvaro.letterindex.LetterIndexHelper.scrollToPosition(recyclerView, index);
            }

            @Override
            public void onTouched() {
                // Collapses the app bar at once, without animation, before showing the index.
                appBar.setExpanded(false, false);
                showLetterIndex();
            }
        });
    }

    /**
     * Registered in initViews and unregistered in onDestroy. Both must use the same host from getActivity().
     */
    private void registerFolderReceiver() {
        // The filter lists the same three actions that onReceive checks, including the scan action
        // taken from ActionUtils.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.voilet.musicplaypro.DELETE_MUSIC");
        intentFilter.addAction(ActionUtils.getScanAction(getActivity()));
        intentFilter.addAction("cn.voilet.musicplaypro.UPDATE_FOLDER_SORT");
        getActivity().registerReceiver(folderReceiver, intentFilter);
    }

    // shows the letter index and hides it again one second after the last call
    private void showLetterIndex() {
        letterIndexView.setVisibility(View.VISIBLE);
        if (handler != null) {
            handler.removeCallbacks(hideLetterIndexRunnable);
            handler.postDelayed(hideLetterIndexRunnable, 1000);
        }
    }

    @Override
    public void onItemClick(@NonNull View view, int id) {
        if (id == R.id.iv_sort) {
            // Opens the sort dialog. The list reloads when the folder-sort update action reaches
            // the receiver.
            new SortDialog(getActivity(), 4).show();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_playlist;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering can throw, for example when the receiver was never registered or the host
        // is gone. The exception is printed and swallowed so the handler cleanup below still runs.
        try {
            getActivity().unregisterReceiver(folderReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        if (handler != null) {
            // A null token removes every pending callback and message, so a queued hide cannot
            // touch the index view after destroy.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
