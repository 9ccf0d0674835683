/*
 * RecyclerView adapter that shows Artist objects in the shared item_playlist row layout. The name
 * is the title, the song count is the subtitle, and artist art is fetched through ArtUrlBuilder
 * and ImageLoader. Row and more-button clicks go to an optional ArtistClickListener with the bound
 * position. Positions that AdBanner picks get view type 1009 and load a banner into the row's ad
 * container.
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

import lib.music.data.media.store.model.Artist;
import app.musicplayer.ui.AdBanner;
import app.musicplayer.ui.ImageLoader;
import app.musicplayer.ui.cover.ArtUrlBuilder;

import java.util.List;

public class ArtistAdapter extends RecyclerView.Adapter<ArtistAdapter.ArtistViewHolder> {
    private Context context;
    private List<Artist> artists;
    private ArtistClickListener listener;

    public ArtistAdapter(Context context, List<Artist> artists) {
        this.context = context;
        this.artists = artists;
    }

    @Override
    public void onBindViewHolder(ArtistViewHolder holder, int position) {
        // Binding only happens for positions below getItemCount, so a null list is never indexed
        // here.
        Artist artist = artists.get(position);
        holder.title.setText(artist.getName());
        // The count goes in the subtitle slot. Counts above one use music_eq_songs, so 7 shows "7"
        // plus that string; 1 or 0 use music_eq_song.
        holder.subtitle.setText(artist.getSongCount() > 1 ?
                artist.getSongCount() + context.getResources().getString(R.string.music_eq_songs) :
                artist.getSongCount() + context.getResources().getString(R.string.music_eq_song));
        String artPath = ArtUrlBuilder.getArtistArtUrl(context, artist.getId());
        ImageLoader.loadInto(context, artPath, R.drawable.ic_mp_artist_list, 50,holder.icon);
        // The position is captured at bind time, and the listener is checked when the click
        // happens, so clicks before a listener is set are dropped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMoreClick(position, v);
                }
            }
        });
        // View type 1009 marks an ad row
        if (holder.getItemViewType() == 1009) {
            AdBanner.loadBanner(context, holder.nativeAdLayout);
        }
    }

    @Override
    public ArtistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same row layout serves every view type, so ad rows still carry artist data next to
        // the banner container.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playlist, parent, false);
        return new ArtistViewHolder(view);
    }

    public void setOnItemClickListener(ArtistClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null artist list counts as empty.
        return artists != null ? artists.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // AdBanner chooses ad rows from the position and item count; all other rows keep the
        // default RecyclerView view type.
        if (AdBanner.shouldShowAd(position, getItemCount())) {
            return 1009;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Attaching this adapter always installs a fresh vertical LinearLayoutManager, overriding
        // the RecyclerView's existing one.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
    }

    public class ArtistViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private ImageView moreButton;
        private TextView title;
        private TextView subtitle;
        private ViewGroup nativeAdLayout;

        /**
         * Child views are found once when the holder is made and then reused on every rebind.
         */
        public ArtistViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.item_icon);
            moreButton = itemView.findViewById(R.id.item_more);
            title = itemView.findViewById(R.id.item_title);
            subtitle = itemView.findViewById(R.id.item_subtitle);
            TextView numText = itemView.findViewById(R.id.item_num);
            nativeAdLayout = itemView.findViewById(R.id.native_ad_layout);
        }
    }

    public interface ArtistClickListener {
        void onItemClick(int position);

        void onMoreClick(int position, View view);
    }
}
