/*
 * Shows the current playback queue in a dialog, where the user can tap to play or pause, drag to
 * reorder, remove a song or clear the whole queue. initViews builds songQueue, a local list that
 * the adapter also holds, and fills it from PlaybackController through refreshQueue. It then wires
 * the listeners and registers a receiver that onDestroy unregisters. Drags reorder songQueue in
 * place and shift the highlighted index so it stays on the same song. When the drag settles, the
 * new order and index are stored through PlayQueueManager. Play-state broadcasts only refresh the
 * adapter, while music-info broadcasts reload the whole list.
 */
package com.fenvaro.musicplayer5.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.voilet.musicplaypro.R;

import com.fenvaro.musicplayer5.helper.PlayQueueManager;
import com.fenvaro.musicplayer5.model.MusicInfo;
import com.fenvaro.musicplayer5.adapter.QueueAdapter;
import com.fenvaro.musicplayer5.service.PlaybackController;

import lib.music.data.media.store.model.Song;
import app.ui.base2.BaseDialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QueueFragment extends BaseDialogFragment {
    private TextView titleView;
    private ImageView clearQueueView;
    private RecyclerView trackRecyclerView;
    private TextView closeView;
    private List<Song> songQueue;
    private QueueAdapter queueAdapter;
    private boolean isCarMode;

    /**
     * Drag-only helper: swipe flags are 0, so onSwiped never fires, and long-press dragging is
     * off, so a drag starts only when the adapter calls onStartDrag.
     */
    private ItemTouchHelper queueTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            int dragFlag;
            // A grid lets a row move in four directions, but a linear list needs only vertical
            // moves.
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                        | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            } else {
                dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            }
            return makeMovementFlags(dragFlag, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            int from = viewHolder.getAdapterPosition();
            int to = target.getAdapterPosition();
            // Adjacent swaps move the dragged song to "to" and shift everything between by one
            // slot. For from=1, to=3 the swaps are (1,2) then (2,3).
            if (from < to) {
                for (int i = from; i < to; i++) {
                    Collections.swap(songQueue, i, i + 1);
                }
            } else {
                for (int i = from; i > to; i--) {
                    Collections.swap(songQueue, i, i - 1);
                }
            }

            // 调整当前播放位置,使其跟随移动后的列表
            int changePosition = queueAdapter.getSelectedPosition();
            // Keeps the highlight on the playing song. With from=1 and to=3, a selection at 2
            // moves up to 1, a selection at 1 (the dragged row) becomes 3, and a selection at 0 is
            // unchanged.
            if (from < changePosition && to >= changePosition) {
                changePosition = changePosition - 1;
            } else if (from > changePosition && to <= changePosition) {
                changePosition = changePosition + 1;
            } else if (from == changePosition) {
                changePosition = to;
            }
            queueAdapter.updateSelection(changePosition);
            queueAdapter.notifyItemMoved(from, to);
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                // 拖动结束后刷新列表并保存新的队列顺序
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            queueAdapter.notifyDataSetChanged();
                            if (!trackRecyclerView.isComputingLayout()) {
                                MusicInfo musicInfo = new MusicInfo(songQueue,
                                        queueAdapter.getSelectedPosition());
                                PlayQueueManager.getInstance().setQueue(musicInfo);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    });

    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The play-state action only redraws the adapter's playing effect, while the
            // music-info action reloads the whole queue.
            if ("cn.voilet.musicplaypro.UPDATE_PLAY_STATE".equals(action)) {
                if (queueAdapter != null) {
                    queueAdapter.refreshEffect();
                }

            } else if ("cn.voilet.musicplaypro.UPDATE_MUSIC_INFO".equals(action)) {
                refreshQueue();

            }

        }
    };

    private void refreshQueue() {
        List<Song> playQueue = PlaybackController.getPlayQueue();
        // A null queue from the controller leaves the list, selection and title untouched.
        if (playQueue != null) {
            if (songQueue == null) {
                songQueue = new ArrayList<>();
            } else {
                // Clearing in place keeps the list instance the adapter was built with, so
                // notifyDataSetChanged sees the new contents.
                songQueue.clear();
            }
            songQueue.addAll(playQueue);
            if (queueAdapter != null) {
                queueAdapter.notifyDataSetChanged();
                // The selection and scroll target both come from the controller's current index,
                // so the highlighted row is visible after a reload.
                queueAdapter.updateSelection(PlaybackController.getCurrentIndex());
            }
            if (trackRecyclerView != null) {
                trackRecyclerView.scrollToPosition(PlaybackController.getCurrentIndex());
            }
            if (titleView != null) {
                // The title carries the song count, e.g. a 12-song queue shows the queue label
                // followed by "(12)".
                titleView.setText(getResources().getString(R.string.music_eq_queue) + "(" + songQueue.size() + ")");
            }
        }
    }


    private void setAdapterListener() {
        // Requires queueAdapter, so initViews calls this only after creating the adapter.
        setClickListeners(clearQueueView,closeView);
        queueAdapter.setQueueListener(new QueueAdapter.QueueListener() {
            @Override
            public void onQueueClick(int position) {
                // Tapping the song that is already highlighted toggles playback, and any other row
                // starts playing at that index.
                if (queueAdapter.getSelectedPosition() == position) {
                    PlaybackController.playOrPause();
                } else {
                    PlaybackController.playAt(position);
                    queueAdapter.updateSelection(position);
                }
            }

            @Override
            public void onQueueRemove(int position) {
                // Removal edits the local list first, then hands that same list to the stored
                // MusicInfo, so both reflect the removal.
                songQueue.remove(position);
                queueAdapter.notifyDataSetChanged();
                MusicInfo musicInfo = PlayQueueManager.getInstance().getQueue();
                if (musicInfo != null) {
                    musicInfo.setMusics(songQueue);
                    // Removing a row above the current song shifts its index down, e.g. current 4
                    // and remove 2 gives 3. Removing the current row itself plays whatever song
                    // slid into that index.
                    if (musicInfo.getPosition() > position) {
                        musicInfo.setPosition(musicInfo.getPosition() - 1);
                        queueAdapter.updateSelection(musicInfo.getPosition());
                    } else if (musicInfo.getPosition() == position) {
                        PlaybackController.playAt(position);
                    }
                }
                titleView.setText(getResources().getString(R.string.music_eq_queue) + "(" + songQueue.size() + ")");
                // Removing the last song clears the controller's queue and closes the dialog.
                if (songQueue.isEmpty()) {
                    PlaybackController.clearQueue();
                    dismiss();
                }
            }

            @Override
            public void onQueueLongClick(int position) {}

            @Override
            public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                if (queueTouchHelper != null) {
                    queueTouchHelper.startDrag(viewHolder);
                }
            }
        });
    }

    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.voilet.musicplaypro.UPDATE_PLAY_STATE");
        filter.addAction("cn.voilet.musicplaypro.UPDATE_MUSIC_INFO");
        // Registered on the activity, which is why onDestroy unregisters through getActivity().
        getActivity().registerReceiver(updateReceiver, filter);
    }

    public static QueueFragment newInstance() {
        QueueFragment fragment = new QueueFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * In car mode the clear button is hidden and the flag is passed on to the adapter.
     */
    public static QueueFragment newInstance(boolean isCarMode) {
        QueueFragment fragment = new QueueFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isCarMode", isCarMode);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void showClearDialog() {
        new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                .setTitle(R.string.tip)
                .setMessage(R.string.clean_playlist_tip)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.main_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming empties the shown list, clears the controller's queue and
                        // closes the dialog. Cancel does nothing.
                        if (songQueue == null) {
                            songQueue = new ArrayList<>();
                        } else {
                            songQueue.clear();
                        }
                        queueAdapter.notifyDataSetChanged();
                        PlaybackController.clearQueue();
                        dismiss();
                    }

                }).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Defaults to false when the argument is absent, as with the no-argument newInstance.
            isCarMode = bundle.getBoolean("isCarMode", false);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_queue;
    }

    @Override
    public void initViews(View rootView) {
        titleView = rootView.findViewById(R.id.tv_title);
        clearQueueView = rootView.findViewById(R.id.iv_clear_queue);
        trackRecyclerView = rootView.findViewById(R.id.rv_track);
        closeView = rootView.findViewById(R.id.tv_close);
        // isCarMode must already be read by onCreate at this point.
        if (isCarMode) {
            clearQueueView.setVisibility(View.GONE);
        }
        // The list is created before the adapter so both share it, and refreshQueue runs only
        // after the adapter exists so its notify and selection calls take effect.
        songQueue = new ArrayList<>();
        queueAdapter = new QueueAdapter(getActivity(), songQueue, isCarMode);
        trackRecyclerView.setAdapter(queueAdapter);
        if (queueTouchHelper != null)
            queueTouchHelper.attachToRecyclerView(trackRecyclerView);
        refreshQueue();
        setAdapterListener();
        registerReceivers();

    }

    @Override
    public void onViewClicked(View v, int viewId) {
        // Handles the clear and close views registered in setAdapterListener.
        if (viewId==R.id.iv_clear_queue){
            showClearDialog();
        }else if (viewId==R.id.tv_close){
            dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering throws if the receiver is not registered, so the exception is caught and
        // printed.
        try {
            getActivity().unregisterReceiver(updateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
