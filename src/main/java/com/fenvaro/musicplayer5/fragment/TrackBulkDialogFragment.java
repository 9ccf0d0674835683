/*
 * Shows a given list of songs with check boxes and runs bulk actions on the checked ones: add to
 * the play queue, add to a playlist, remove from a playlist, or delete. newInstance hands over the
 * songs and IDs through configure rather than through arguments. onCreate dismisses the dialog at
 * once if the list is null or empty. initViews builds the adapter on that list, and refreshContent
 * preselects one entry and scrolls to it. Each check change or select-all toggle runs
 * updateButtonState, which updates the title count and enables the action buttons only while at
 * least one song is checked.
 */
package com.fenvaro.musicplayer5.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.voilet.musicplaypro.R;

import com.fenvaro.musicplayer5.adapter.BulkTrackAdapter;
import com.fenvaro.musicplayer5.helper.SongDeleteHelper;
import com.fenvaro.musicplayer5.service.PlaybackController;
import com.fenvaro.musicplayer5.ui.view.SearchToolbar;

import androidx.core.content.ContextCompat;

import app.data.query.MusicPlaylistUtils;
import app.ui.base2.BaseDialogFragment;
import lib.music.data.media.store.model.Song;
import app.ui.util.UiExtensionsKt;
import app.res.misc.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class TrackBulkDialogFragment extends BaseDialogFragment {
    private SearchToolbar searchToolbar;
    private LinearLayout trackLayout;
    private LinearLayout emptyLayout;
    private RecyclerView trackList;
    private LinearLayout checkLayout;
    private CheckBox selectAllBox;
    private TextView addQueueButton;
    private TextView addPlaylistButton;
    private TextView removeButton;
    private TextView deleteButton;

    private BulkTrackAdapter adapter;
    private List<Song> tracks = new ArrayList<Song>();
    /**
     * Passed to adapter.selectOnly and adapter.indexOfId in refreshContent, which choose the
     * preselected row and the scroll position.
     */
    private long playlistId = -1;
    /**
     * Decides whether the remove button is shown, and is also the playlist that removeFromPlaylist
     * acts on.
     */
    private long categoryId = -1;
    /**
     * Only the value 1 can show the remove button; the default 0 keeps it hidden.
     */
    private int sourceType = 0;

    /**
     * 创建实例
     */
    public static TrackBulkDialogFragment newInstance(List<Song> tracks, long playlistId, long categoryId, int sourceType) {
        TrackBulkDialogFragment fragment = new TrackBulkDialogFragment();
        // The fields are set directly on the new instance, so they live only in this object and
        // not in the fragment's arguments.
        fragment.configure(tracks, playlistId, categoryId, sourceType);
        return fragment;
    }

    @Override
    protected boolean isEdgeToEdge() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 空数据时关闭弹窗
        if (tracks == null || tracks.isEmpty()) {
            dismiss();
        }
    }

    @Override
    public void initViews(View rootView) {
        searchToolbar = (SearchToolbar) rootView.findViewById(R.id.toolbar);
        trackLayout = (LinearLayout) rootView.findViewById(R.id.trackLayout);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.emptyLayout);
        trackList = (RecyclerView) rootView.findViewById(R.id.rv_track);
        checkLayout = (LinearLayout) rootView.findViewById(R.id.checkLayout);
        selectAllBox = (CheckBox) rootView.findViewById(R.id.cb_selectAll);
        addQueueButton = (TextView) rootView.findViewById(R.id.btn_add_queue);
        addPlaylistButton = (TextView) rootView.findViewById(R.id.btn_add_playlist);
        removeButton = (TextView) rootView.findViewById(R.id.btn_remove);
        deleteButton = (TextView) rootView.findViewById(R.id.btn_delete);
        searchToolbar.setTitle(getResources().getString(R.string.selected) + "(" + 0 + ")");

        searchToolbar.setupToolbarGift(getActivity());

        // 来源类型为1且不是两个特殊ID时显示移除按钮
        if (sourceType == 1 && categoryId != -10000001 && categoryId != -10000002) {
            removeButton.setVisibility(View.VISIBLE);
        } else {
            removeButton.setVisibility(View.GONE);
        }

        // The adapter gets the list set by configure, so configure must have run before the view
        // is built.
        adapter = new BulkTrackAdapter(getActivity(), tracks);
        trackList.setAdapter(adapter);
        refreshContent();
        setupListeners();
    }

    @Override
    public void onViewClicked(View view, int id) {
        if (id == R.id.checkLayout) {
            adapter.toggleSelectAll();
            updateButtonState();
        } else if (id == R.id.btn_add_queue) {
            PlaybackController.addAllToQueue(adapter.getCheckedSongs());
            ToastUtils.showToast(getActivity(), R.string.add_to_queue);
            dismiss();
        } else if (id == R.id.btn_add_playlist) {
            AddToPlaylistDialog dialog = AddToPlaylistDialog.newInstance(adapter.getCheckedSongs());
            // This dialog closes when the child playlist dialog calls onDone.
            dialog.setCallback(new AddToPlaylistDialog.DoneCallback() {
                @Override
                public void onDone() {
                    dismiss();
                }
            });
            dialog.show(getChildFragmentManager(), "Add2PlaylistDialogFragment");
        } else if (id == R.id.btn_remove) {
            // Checked songs are turned into IDs and removed from categoryId. The update broadcast
            // is sent only when count > 0, but the dialog closes in either case.
            long count = MusicPlaylistUtils.removeFromPlaylist(getActivity(),
                    SongDeleteHelper.toIds(adapter.getCheckedSongs()), categoryId);
            if (count > 0) {
                ToastUtils.showToast(getActivity(), R.string.remove_success);
                getActivity().sendBroadcast(new Intent("cn.voilet.musicplaypro.UPDATE_PLAYLIST"));
            }
            dismiss();
        } else if (id == R.id.btn_delete) {
            // The dialog closes once the delete flow reports a result, whether success is true or
            // false.
            SongDeleteHelper.confirmDeleteSongs(getActivity(), adapter.getCheckedSongs(), new SongDeleteHelper.DeleteCallback() {
                @Override
                public void onResult(boolean success) {
                    dismiss();
                }
            });
        }
    }

    public void configure(List<Song> tracks, long playlistId, long categoryId, int sourceType) {
        this.tracks = tracks;
        this.playlistId = playlistId;
        this.categoryId = categoryId;
        this.sourceType = sourceType;
    }

    private void setupListeners() {
        setClickListeners(checkLayout, addQueueButton, addPlaylistButton, removeButton, deleteButton);

        searchToolbar.setOnToolbarListener(new SearchToolbar.OnToolbarListener() {
            @Override
            public void onBackClick() {
                dismiss();
            }
        });

        adapter.setListener(new BulkTrackAdapter.CheckListener() {
            @Override
            public void onItemChecked(int pos) {
                updateButtonState();
            }
        });
    }

    /** 刷新内容 */
    private void refreshContent() {
        // With a non-empty list, one entry is preselected, the buttons are set to match that
        // selection, and the list scrolls to the index that indexOfId returns.
        if (tracks != null && tracks.size() > 0) {
            trackLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            adapter.selectOnly(playlistId);
            updateButtonState();
            int pos = adapter.indexOfId(playlistId);
            // 滚动到选中的曲目
            trackList.scrollToPosition(pos);
        } else {
            trackLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /** 更新按钮状态 */
    private void updateButtonState() {
        selectAllBox.setChecked(adapter.isAllChecked());
        searchToolbar.setTitle(getResources().getString(R.string.selected) + "(" + adapter.getCheckedSongs().size() + ")");
        // All four buttons share one flag: with zero checked songs every action is disabled, and
        // with one or more all are enabled, including removeButton while it is hidden.
        boolean enabled = !adapter.getCheckedSongs().isEmpty();
        setButtonEnabled(addQueueButton, enabled);
        setButtonEnabled(addPlaylistButton, enabled);
        setButtonEnabled(removeButton, enabled);
        setButtonEnabled(deleteButton, enabled);
    }

    private void setButtonEnabled(TextView button, boolean enabled) {
        button.setEnabled(enabled);
        // Without an activity no color can be looked up, so only the enabled flag changes.
        if (getActivity() != null) {
            // Example: enabled true uses R.color.white for both the text and the top icon, and
            // false uses R.color.transWhite.
            int color = enabled ? ContextCompat.getColor(getActivity(), R.color.white) : ContextCompat.getColor(getActivity(), R.color.transWhite);
            button.setTextColor(color);
            Drawable[] drawables = button.getCompoundDrawables();
            // getCompoundDrawables returns left, top, right, bottom, so index 1 is the top
            // drawable.
            Drawable top = drawables[1];
            top = UiExtensionsKt.tintDrawable(top, color);
            // setCompoundDrawables keeps only the tinted top drawable and clears the other three
            // sides.
            button.setCompoundDrawables(null, top, null, null);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_track_bulk;
    }
}
