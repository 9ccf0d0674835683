/*
 * A dialog that lists every playlist from MusicPlaylistUtils.getAllPlaylists with checkboxes for
 * deleting several at once. initViews binds views, sets up an empty list and TrackBulkAdapter,
 * starts BulkLoadTask and wires the listeners. A row click, the select-all toggle and a finished
 * load all end in updateSelectionState, which keeps the select-all box, the title count and the
 * delete button in step with the adapter. Delete asks SongDeleteHelper to confirm, and the dialog
 * closes when the helper reports back.
 */
package com.fenvaro.musicplayer5.fragment;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import cn.voilet.musicplaypro.R;

import com.fenvaro.musicplayer5.adapter.TrackBulkAdapter;
import com.fenvaro.musicplayer5.helper.SongDeleteHelper;
import com.fenvaro.musicplayer5.ui.view.SearchToolbar;

import app.ui.base2.BaseDialogFragment;
import app.ui.util.UiExtensionsKt;
import app.data.query.MusicPlaylistUtils;
import lib.music.data.media.store.model.Playlist;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PlaylistBulkFragment extends BaseDialogFragment {
    private SearchToolbar toolbar;
    private RecyclerView recyclerView;
    private LinearLayout checkLayout;
    private CheckBox selectAllCheckBox;
    private TextView deleteButton;
    private List<Playlist> bulkItems;
    private TrackBulkAdapter bulkAdapter;

    /**
     * The select-all box follows adapter.isAllSelected(). With two rows selected the title reads
     * "<selected>(2)" and delete is enabled in white; with none, delete is disabled and drawn in
     * transWhite.
     */
    private void updateSelectionState() {
        selectAllCheckBox.setChecked(bulkAdapter.isAllSelected());
        toolbar.setTitle(getResources().getString(R.string.selected) + "(" + bulkAdapter.getSelectedTracks().size() + ")");
        
        boolean hasSelection = !bulkAdapter.getSelectedTracks().isEmpty();
        deleteButton.setEnabled(hasSelection);
        
        // Resolving colors needs a context, so tinting is skipped when detached; the enabled state
        // set above still applies.
        if (getActivity() != null) {
            int color = hasSelection ? 
                ContextCompat.getColor(getActivity(), R.color.white) : ContextCompat.getColor(getActivity(), R.color.transWhite);
            
            deleteButton.setTextColor(color);
            // Index 1 of getCompoundDrawables is the top drawable. It is tinted to the same color
            // and put back in the top slot, which also sets the other three slots to null.
            Drawable bottomDrawable = deleteButton.getCompoundDrawables()[1];
            bottomDrawable = UiExtensionsKt.tintDrawable(bottomDrawable, color);
            deleteButton.setCompoundDrawables(null, bottomDrawable, null, null);
        }
    }

    private void setupListeners() {
        setClickListeners(checkLayout, deleteButton);

        toolbar.setOnToolbarListener(new SearchToolbar.OnToolbarListener() {
            @Override
            public void onBackClick() {
                // dismiss is the same call used to close the dialog after a delete.
                dismiss();
            }
        });

        bulkAdapter.setTrackBulkListener(new TrackBulkAdapter.TrackBulkListener() {
            @Override
            public void onTrackClick(int selectedCount) {
                updateSelectionState();
            }
        });
    }

    public static PlaylistBulkFragment newInstance() {
        PlaylistBulkFragment fragment = new PlaylistBulkFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initViews(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        recyclerView = view.findViewById(R.id.rv_playlist);
        checkLayout = view.findViewById(R.id.checkLayout);
        selectAllCheckBox = view.findViewById(R.id.cb_selectAll);
        deleteButton = view.findViewById(R.id.btn_delete);

        // The title starts at a count of 0 until the load finishes and updateSelectionState
        // rewrites it.
        toolbar.setTitle(getResources().getString(R.string.selected) + "(" + 0 + ")");
        toolbar.setupToolbarGift(getActivity());

        bulkItems = new ArrayList<>();
        bulkAdapter = new TrackBulkAdapter(getActivity(), bulkItems);
        recyclerView.setAdapter(bulkAdapter);

        new BulkLoadTask(this).execute();
        setupListeners();
    }

    @Override
    public void onViewClicked(View view, int id) {
        if (id == R.id.checkLayout) {
            bulkAdapter.toggleSelectAll();
            updateSelectionState();
        } else if (id == R.id.btn_delete) {
            List<Playlist> selectedTracks = bulkAdapter.getSelectedTracks();
            // The dialog is dismissed once the helper calls back, whatever the success flag.
            SongDeleteHelper.confirmDeletePlaylists(getActivity(), selectedTracks, new SongDeleteHelper.DeleteCallback() {
                @Override
                public void onResult(boolean success) {
                    dismiss();
                }
            });
        }
    }

    @Override
    protected boolean isEdgeToEdge() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_playlist_bulk;
    }

    /**
     * Holds the dialog weakly. doInBackground reads the playlists off the UI thread, and
     * onPostExecute applies them on it.
     */
    private static class BulkLoadTask extends AsyncTask<Void, Void, List<Playlist>> {
        private WeakReference<PlaylistBulkFragment> fragmentRef;

        public BulkLoadTask(PlaylistBulkFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected List<Playlist> doInBackground(Void... voids) {
            PlaylistBulkFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.getActivity() == null) return null;

            return MusicPlaylistUtils.getAllPlaylists(fragment.getActivity());
        }

        @Override
        protected void onPostExecute(List<Playlist> result) {
            super.onPostExecute(result);
            PlaylistBulkFragment fragment = fragmentRef.get();
            // isAdded is checked because updateSelectionState reads resources, which needs an
            // attached fragment.
            if (fragment == null || !fragment.isAdded()) return;

            // A null or empty result leaves bulkItems as it is, and only the selection state below
            // is refreshed. Otherwise the list passed to the adapter in initViews is cleared and
            // refilled.
            if (result != null && result.size() > 0) {
                if (fragment.bulkItems == null) {
                    fragment.bulkItems = new ArrayList<>();
                } else {
                    fragment.bulkItems.clear();
                }
                fragment.bulkItems.addAll(result);

                if (fragment.bulkAdapter != null) {
                    fragment.bulkAdapter.notifyDataSetChanged();
                }
            }
            // Runs for every result, so the title and delete button match the adapter after any
            // load.
            fragment.updateSelectionState();
        }
    }
}
