/*
 * RecyclerView adapter that lists Genre objects as folder rows in the item_playlist layout. Each
 * row shows the name, the path as subtitle, a song count and a fixed folder icon. Row and
 * more-button clicks are passed with the bound position to an optional FolderClickListener.
 * Positions that AdBanner selects become ad rows with view type 1009 and get a banner loaded.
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

import com.example.music.base.core.model.Genre;
import app.musicplayer.ui.AdBanner;

import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {
    private Context context;
    private List<Genre> genres;
    private FolderClickListener listener;

    public FolderAdapter(Context context, List<Genre> genres) {
        this.context = context;
        this.genres = genres;
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position) {
        // getItemCount caps positions at the list size, so a null list never gets here.
        Genre genre = genres.get(position);
        holder.title.setText(genre.getName());
        holder.subtitle.setText(genre.getPath());
        // Counts above one use the plural string: 4 gives "4" plus music_eq_songs. Exactly 1 or 0
        // gives the singular music_eq_song.
        holder.numText.setText(genre.getSongCount() > 1 ?
                genre.getSongCount() + context.getResources().getString(R.string.music_eq_songs) :
                genre.getSongCount() + context.getResources().getString(R.string.music_eq_song));
        // Every row gets the same bundled drawable, so no image is loaded per item.
        holder.icon.setImageResource(R.drawable.ic_mp_folder);
        // The position passed to the listener is the one bound here, and a missing listener makes
        // the click a no-op.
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
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout for all view types, so ad rows also show folder text alongside the banner
        // container.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playlist, parent, false);
        return new FolderViewHolder(view);
    }

    public void setOnItemClickListener(FolderClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Treats a null list as zero rows.
        return genres != null ? genres.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // AdBanner makes the decision from the position and the total; non-ad rows fall back to
        // the default type.
        if (AdBanner.shouldShowAd(position, getItemCount())) {
            return 1009;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Any layout manager already on the RecyclerView is replaced by a vertical
        // LinearLayoutManager when this adapter is attached.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
    }

    public class FolderViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private ImageView moreButton;
        private TextView title;
        private TextView subtitle;
        private TextView numText;
        private ViewGroup nativeAdLayout;

        public FolderViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.item_icon);
            moreButton = itemView.findViewById(R.id.item_more);
            title = itemView.findViewById(R.id.item_title);
            subtitle = itemView.findViewById(R.id.item_subtitle);
            numText = itemView.findViewById(R.id.item_num);
            nativeAdLayout = itemView.findViewById(R.id.native_ad_layout);
        }
    }

    public interface FolderClickListener {
        void onItemClick(int position);
        void onMoreClick(int position, View view);
    }
}
