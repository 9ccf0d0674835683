/*
 * RecyclerView adapter that shows Album objects in the shared item_playlist row layout, with
 * title, artist, song count and cover art fetched through ArtUrlBuilder and ImageLoader. Clicks on
 * a row or on its more button go to an optional AlbumClickListener along with the bound position.
 * Positions that AdBanner selects get their own view type and also load a banner into the row's ad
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

import lib.music.data.media.store.model.Album;
import app.musicplayer.ui.AdBanner;
import app.musicplayer.ui.ImageLoader;
import app.musicplayer.ui.cover.ArtUrlBuilder;

import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {
    private Context context;
    private List<Album> albums;
    private AlbumClickListener listener;

    public AlbumAdapter(Context context, List<Album> albums) {
        this.context = context;
        this.albums = albums;
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {
        // Rows are bound only for positions below getItemCount, so a null list never reaches this
        // get.
        Album album = albums.get(position);
        holder.title.setText(album.getName());
        holder.subtitle.setText(album.getArtist());
        // More than one song takes the plural string and anything else the singular one. For
        // example, 12 gives "12" followed by music_eq_songs, while both 1 and 0 use music_eq_song.
        holder.numText.setText(album.getSongCount() > 1 ?
                album.getSongCount() + context.getResources().getString(R.string.music_eq_songs) :
                album.getSongCount() + context.getResources().getString(R.string.music_eq_song));
        String artPath = ArtUrlBuilder.getAlbumArtUrl(context, album.getId());
        ImageLoader.loadInto(context, artPath, R.drawable.ic_mp_album_list, 50,holder.icon);
        // The listener field is read at click time, so a listener set after binding still receives
        // clicks. The position passed is the one captured when this row was bound.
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
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type inflates the same layout, ad rows included, so an ad row shows album
        // data as well as its banner container.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playlist, parent, false);
        return new AlbumViewHolder(view);
    }

    public void setOnItemClickListener(AlbumClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items instead of throwing.
        return albums != null ? albums.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // AdBanner decides from the position and the total count. A true result gives view type
        // 1009; otherwise the RecyclerView default type is used.
        if (AdBanner.shouldShowAd(position, getItemCount())) {
            return 1009;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Each time the adapter is attached, this replaces any layout manager the caller set with
        // a vertical LinearLayoutManager.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private ImageView moreButton;
        private TextView title;
        private TextView subtitle;
        private TextView numText;
        private ViewGroup nativeAdLayout;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder; native_ad_layout is used only when the row has
            // the ad view type.
            icon = itemView.findViewById(R.id.item_icon);
            moreButton = itemView.findViewById(R.id.item_more);
            title = itemView.findViewById(R.id.item_title);
            subtitle = itemView.findViewById(R.id.item_subtitle);
            numText = itemView.findViewById(R.id.item_num);
            nativeAdLayout = itemView.findViewById(R.id.native_ad_layout);
        }
    }

    public interface AlbumClickListener {
        void onItemClick(int position);
        
        void onMoreClick(int position, View view);
    }
}
