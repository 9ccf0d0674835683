/*
 * RecyclerView adapter for Playlist objects whose item_playlist rows show only an icon and a name.
 * The icon is chosen per row: the playlist whose ID matches
 * MusicPlaylistUtils.getCurrentPlaylistId gets the favourite icon, the two negative virtual IDs
 * get recently-added and recently-played icons, and all others get the default list icon. Row
 * clicks go to an optional ItemClickListener with the bound position. This adapter has no ad rows
 * and no more-button handling.
 */
package com.fenvaro.musicplayer5.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.voilet.musicplaypro.R;

import lib.music.data.media.store.model.Playlist;
import app.data.query.MusicPlaylistUtils;

import java.util.List;

public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.PlaylistViewHolder> {
    private Context context;
    private List<Playlist> playlists;
    private ItemClickListener listener;

    public PlaylistAdapter(Context context, List<Playlist> playlists) {
        this.context = context;
        this.playlists = playlists;
    }

    @Override
    public void onBindViewHolder(PlaylistViewHolder holder, int position) {
        Playlist playlist = playlists.get(position);
        holder.title.setText(playlist.getName());
        // The checks run in order, so a match with the current playlist ID wins over the virtual
        // IDs. An ID of -10000002 that is not current gets the recently played icon, while a
        // positive ID that is not current keeps this default.
        int imageResId = R.drawable.ic_mp_playlist_list;

        // Set icon based on playlist type
        if (playlist.getId() == MusicPlaylistUtils.getCurrentPlaylistId(context)) {
            // Set icon for favorite playlist
            imageResId = R.drawable.ic_mp_favorite_songs_list;
        } else {
            // Check for recently added playlist
            if (playlist.getId() == -10000001L) {
                // Set icon for recently added playlist
                imageResId = R.drawable.ic_mp_recently_added_songs_list;
            } else if (playlist.getId() == -10000002L) {
                // Set icon for recently played playlist
                imageResId = R.drawable.ic_mp_recently_played_songs_list;
            }
        }

        holder.icon.setImageResource(imageResId);
        // The listener is looked up when the click happens, and it receives the position this row
        // was bound at.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public PlaylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playlist, parent, false);
        return new PlaylistViewHolder(view);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder never indexes it.
        return playlists != null ? playlists.size() : 0;
    }

    public class PlaylistViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private ImageView moreButton;
        private TextView title;
        private TextView subtitle;
        private TextView numText;

        public PlaylistViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.item_icon);
            moreButton = itemView.findViewById(R.id.item_more);
            title = itemView.findViewById(R.id.item_title);
            subtitle = itemView.findViewById(R.id.item_subtitle);
            numText = itemView.findViewById(R.id.item_num);

            // Holders are only created here, so every row hides its subtitle, count and more
            // button. The more button also gets no listener.
            subtitle.setVisibility(View.GONE);
            numText.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Attaching replaces whatever layout manager the RecyclerView had with a vertical
        // LinearLayoutManager.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
