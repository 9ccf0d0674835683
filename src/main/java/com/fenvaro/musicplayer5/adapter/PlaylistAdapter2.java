/*
 * Lists playlists with their name, song count and an icon chosen by playlist id, and forwards row
 * taps and "more" taps by position to an optional PlaylistListener. getItemViewType asks AdBanner
 * whether a position should carry an ad; for such rows onBindViewHolder also loads a banner into
 * the holder's ad container. Every view type still inflates the same row layout, and the holder
 * hides the subtitle once at creation, so each row shows only the title and count line. Attaching
 * the adapter also sets a vertical LinearLayoutManager.
 */
package com.fenvaro.musicplayer5.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.voilet.musicplaypro.R;

import lib.music.data.media.store.model.Playlist;
import app.data.query.MusicPlaylistUtils;
import app.musicplayer.ui.AdBanner;

import java.util.List;

public class PlaylistAdapter2 extends RecyclerView.Adapter<PlaylistAdapter2.PlaylistViewHolder> {

    private Context context;
    /**
     * The list reference is stored as given; an empty or null list shows no rows.
     */
    private List<Playlist> playlists;
    private PlaylistListener listener;

    public PlaylistAdapter2(Context context, List<Playlist> playlists) {
        super();
        this.context = context;
        this.playlists = playlists;
    }

    @NonNull
    @Override
    public PlaylistViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_playlist, parent, false);
        return new PlaylistViewHolder(itemView);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(@NonNull PlaylistViewHolder holder, int position) {
        final Playlist playlist = playlists.get(position);
        holder.title.setText(playlist.getName());
        String countStr=playlist.getSongCount()+context.getResources().getString(R.string.music_eq_songs);
        // Plural string above 1, singular for 0 or 1; 12 songs gives "12" plus the plural string.
        String num=playlist.getSongCount()>1?playlist.getSongCount()+context.getResources().getString(R.string.music_eq_songs):playlist.getSongCount()+context.getResources().getString(R.string.music_eq_song);
        holder.num.setText(num);
        // Any id that matches none of the checks below keeps this default icon.
        int res = R.drawable.ic_mp_playlist_list;
        // built-in playlists: favorites, recently added (-10000001) and recently played (-10000002)
        if (playlist.getId() == MusicPlaylistUtils.getCurrentPlaylistId(context)) {
            res = R.drawable.ic_mp_favorite_songs_list;
        } else if (playlist.getId() == -10000001L) {
            res = R.drawable.ic_mp_recently_added_songs_list;
        } else if (playlist.getId() == -10000002L) {
            res = R.drawable.ic_mp_recently_played_songs_list;
        }
        // The icon is set on every bind because a reused holder still shows the previous row's
        // icon.
        holder.icon.setImageResource(res);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both listeners receive the position captured at this bind, read when the tap
                // happens.
                if (listener != null)
                    listener.onPlaylistClick(position);
            }
        });
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onPlaylistMore(position, v);
            }
        });
        // rows of view type 1009 carry a native ad
        if (holder.getItemViewType() == 1009) {
            // The banner request runs on each bind of such a row, using the holder's adLayout as
            // the target.
            AdBanner.loadBanner(context,holder.adLayout);
        }
    }

    public void setPlaylistListener(PlaylistListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return playlists != null ? playlists.size() : 0;
    }


    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
    }

    @Override
    public int getItemViewType(int position) {
        // Placement is left to AdBanner, given the position and the total count; other rows fall
        // back to the base type 0.
        if (AdBanner.shouldShowAd(position, getItemCount())) {
            return 1009;
        }
        return super.getItemViewType(position);
    }

    public interface PlaylistListener {
        void onPlaylistClick(int position);

        void onPlaylistMore(int position, View view);
    }

    public class PlaylistViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private ImageView more;
        private TextView title;
        private TextView subtitle;
        private TextView num;
        private ViewGroup adLayout;

        public PlaylistViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.item_icon);
            more = itemView.findViewById(R.id.item_more);
            title = itemView.findViewById(R.id.item_title);
            subtitle = itemView.findViewById(R.id.item_subtitle);
            num = itemView.findViewById(R.id.item_num);
            adLayout = itemView.findViewById(R.id.native_ad_layout);
            // Hidden once here instead of on each bind, since no bind ever shows it again.
            subtitle.setVisibility(View.GONE);
        }
    }
}
