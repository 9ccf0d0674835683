/*
 * Shows playlists as a multi-select list with a checkbox per row. The selection is kept on each
 * Playlist through isSelected and setSelected, not in the adapter, so it outlives rebinds and is
 * shared with whoever else holds the list. A row tap flips one item and refreshes that row;
 * toggleSelectAll selects or clears all of them at once; getSelectedTracks and isAllSelected walk
 * the list to read the flags. An optional TrackBulkListener is told of each tap after the flip.
 */
package com.fenvaro.musicplayer5.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.voilet.musicplaypro.R;

import lib.music.data.media.store.model.Playlist;
import app.data.query.MusicPlaylistUtils;

import java.util.ArrayList;
import java.util.List;

public class TrackBulkAdapter extends RecyclerView.Adapter<TrackBulkAdapter.TrackBulkViewHolder> {

    private Context context;
    private List<Playlist> tracks;
    private TrackBulkListener listener;

    public TrackBulkAdapter(Context context, List<Playlist> tracks) {
        super();
        this.context = context;
        this.tracks = tracks;
    }

    /**
     * Returns a new list in list order; it is empty when tracks is null or nothing is selected.
     */
    public List<Playlist> getSelectedTracks() {
        List<Playlist> items = new ArrayList<>();
        if (tracks != null) {
            for (Playlist item : tracks) {
                if (item.isSelected()) {
                    items.add(item);
                }
            }
        }
        return items;
    }

    /**
     * A null list gives false, but an empty list gives true because the loop never finds an
     * unselected item; the loop stops at the first unselected one.
     */
    public boolean isAllSelected() {
        if (tracks != null) {
            boolean allSelected = true;
            for (Playlist item : tracks) {
                if (!item.isSelected()) {
                    allSelected = false;
                    break;
                }
            }

            return allSelected;
        }
        return false;
    }

    @NonNull
    @Override
    public TrackBulkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_track_bulk, parent, false);
        return new TrackBulkViewHolder(itemView);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(@NonNull TrackBulkViewHolder holder, int position) {
        final Playlist playlist = tracks.get(position);
        holder.title.setText(playlist.getName());
        String countStr=playlist.getSongCount()+context.getResources().getString(R.string.music_eq_songs);
        // Plural string above 1, singular for 0 or 1, written into the time view since the artist
        // view is hidden.
        String num=playlist.getSongCount()>1?playlist.getSongCount()+context.getResources().getString(R.string.music_eq_songs):playlist.getSongCount()+context.getResources().getString(R.string.music_eq_song);
        holder.time.setText(num);
        int res = R.drawable.ic_mp_playlist_list;
        // built-in playlists: favorites, recently added (-10000001) and recently played (-10000002)
        if (playlist.getId() == MusicPlaylistUtils.getCurrentPlaylistId(context)) {
            res = R.drawable.ic_mp_favorite_songs_list;
        } else if (playlist.getId() == -10000001L) {
            res = R.drawable.ic_mp_recently_added_songs_list;
        } else if (playlist.getId() == -10000002L) {
            res = R.drawable.ic_mp_recently_played_songs_list;
        }
        holder.icon.setImageResource(res);
        // The checkbox is set from the model on each bind, so reused holders never keep a stale
        // tick.
        holder.checkBox.setChecked(playlist.isSelected());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag flips before the notice, so the rebind shows the new state; the
                // listener then gets the position captured at this bind.
                playlist.setSelected(!playlist.isSelected());
                notifyItemChanged(position, R.id.item_check);
                if (listener != null)
                    listener.onTrackClick(position);
            }
        });
    }

    public void setTrackBulkListener(TrackBulkListener listener) {
        this.listener = listener;
    }

    public void toggleSelectAll() {
        if (tracks != null) {
            // When all are selected every flag is cleared, otherwise every flag is set; 2 of 3
            // selected becomes 3 of 3, and 3 of 3 becomes 0.
            if (isAllSelected()) {
                for (Playlist item : tracks) {
                    item.setSelected(false);
                }
            } else {
                for (Playlist item : tracks) {
                    item.setSelected(true);
                }
            }
            // Redraws every row; skipped when tracks is null.
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return tracks != null ? tracks.size() : 0;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
    }

    public interface TrackBulkListener {

        void onTrackClick(int position);
    }

    public class TrackBulkViewHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;
        private ImageView icon;
        private TextView title;
        private TextView artist;
        private TextView time;

        public TrackBulkViewHolder(@NonNull View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.item_check);
            icon = itemView.findViewById(R.id.item_icon);
            title = itemView.findViewById(R.id.item_music);
            artist = itemView.findViewById(R.id.item_artist);
            time = itemView.findViewById(R.id.item_time);
            // Hidden once at creation, since no bind shows it again.
            artist.setVisibility(View.GONE);
        }
    }
}
