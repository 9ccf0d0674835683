/*
 * Shows songs as rows with a checkbox for bulk selection, and keeps each row's checked state on
 * the Song object itself, not in the adapter. Tapping a row flips that song's flag, rebinds the
 * row and reports the position to the CheckListener. selectOnly and toggleSelectAll rewrite the
 * flags of the whole list and redraw every row. getCheckedSongs and isAllChecked read the same
 * flags back, so callers see the user's selection in list order.
 */
package com.fenvaro.musicplayer5.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.voilet.musicplaypro.R;

import lib.music.data.media.store.model.Song;
import app.musicplayer.ui.ImageLoader;
import app.musicplayer.ui.cover.ArtUrlBuilder;
import shared.common.ui.util.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

public class BulkTrackAdapter extends RecyclerView.Adapter<BulkTrackAdapter.BulkViewHolder> {
    private Context context;
    private List<Song> songs;
    /**
     * Optional: when it is null, row taps still toggle the selection and only the callback is
     * skipped.
     */
    private CheckListener listener;

    public interface CheckListener {
        void onItemChecked(int position);  // 勾选/取消勾选
    }

    public BulkTrackAdapter(Context context, List<Song> songs) {
        this.context = context;
        this.songs = songs;
    }

    /**
     * Collects the songs whose flag is set, in list order; a null list gives an empty result, not
     * null.
     */
    public List<Song> getCheckedSongs() {
        List<Song> checked = new ArrayList<>();
        if (songs != null) {
            for (Song song : songs) {
                if (song.isChecked()) checked.add(song);
            }
        }
        return checked;
    }

    /** 根据歌曲 id 查找其在当前列表中的位置，未找到返回 -1 */
    public int indexOfId(long id) {
        // Returns the first match, so if two entries share an id only the earlier index is given.
        if (songs != null) {
            for (int i = 0; i < songs.size(); i++) {
                if (songs.get(i).getId() == id) return i;
            }
        }
        return -1;
    }

    /**
     * A null list counts as not all checked, but an empty list counts as all checked because the
     * loop finds nothing to reject.
     */
    public boolean isAllChecked() {
        if (songs != null) {
            for (Song song : songs) {
                if (!song.isChecked()) return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public BulkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_track_bulk, parent, false);
        return new BulkViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BulkViewHolder holder, int position) {
        Song song = songs.get(position);
        holder.titleView.setText(song.getTitle());
        holder.artistView.setText(song.getArtist());
        holder.timeView.setText(TimeFormatter.format(song.getDuration()));
        // 加载封面
        String coverPath = ArtUrlBuilder.getCoverPath(context, song.getId(), song.getAlbumId());
        ImageLoader.loadInto(context, coverPath, R.drawable.ic_mp_song_list, 50, holder.iconView);

        // The checkbox only mirrors the song's flag and is reset from the data each time a
        // recycled holder is bound, so selection must be changed on the Song, not on the view.
        holder.checkBox.setChecked(song.isChecked());
        // 点击整行：切换选中状态
        holder.itemView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                song.setChecked(!song.isChecked());
                // The payload is only a hint; because the payload overload of onBindViewHolder is
                // not overridden, RecyclerView rebinds the whole row through this method, which
                // reads the flipped flag again.
                notifyItemChanged(position, R.id.item_check);
                if (listener != null) listener.onItemChecked(position);
            }
        });
    }

    @Override
    public int getItemCount() { return songs != null ? songs.size() : 0; }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Replaces whatever layout manager the RecyclerView had, so any list using this adapter
        // becomes a vertical linear list.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
    }

    public void setListener(CheckListener listener) { this.listener = listener; }

    /** 仅保留指定 id 的歌曲为勾选状态，其余全部取消并刷新列表 */
    public void selectOnly(long id) {
        if (songs != null) {
            for (int i = 0; i < songs.size(); i++) {
                Song song = songs.get(i);
                // Every song whose id equals the argument is checked, so duplicate ids all end up
                // selected, and every other song is cleared.
                song.setChecked(song.getId() == id);
            }
        }
        notifyDataSetChanged();
    }

    /** 全选 / 取消全选：当前已全选则全部取消，否则全部勾选，并刷新列表 */
    public void toggleSelectAll() {
        if (songs != null) {
            // Example: with three songs of which two are checked, isAllChecked is false, so all
            // three get checked; a second call finds all checked and clears them. An empty list is
            // left unchanged.
            boolean selectAll = !isAllChecked();
            for (Song song : songs) {
                song.setChecked(selectAll);
            }
            notifyDataSetChanged();
        }
    }

    public class BulkViewHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;
        private ImageView iconView;
        private TextView titleView;
        private TextView artistView;
        private TextView timeView;

        public BulkViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.item_check);
            iconView = itemView.findViewById(R.id.item_icon);
            titleView = itemView.findViewById(R.id.item_music);
            artistView = itemView.findViewById(R.id.item_artist);
            timeView = itemView.findViewById(R.id.item_time);
        }
    }
}
