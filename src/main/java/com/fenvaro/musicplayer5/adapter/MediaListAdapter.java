/*
 * Shows a mixed list of songs, artists and albums in one RecyclerView, every row inflated from the
 * same playlist-row layout. getItemViewType sorts each element by its runtime class, and
 * onBindViewHolder casts the element back and fills the title, subtitle or count line and cover
 * image to suit that class. Row taps and the song "more" button go to one optional MediaListener,
 * set with setMediaListener; while it is null the taps are dropped. Attaching the adapter to a
 * RecyclerView also installs a vertical LinearLayoutManager on it.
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

import lib.music.data.media.store.model.Album;
import lib.music.data.media.store.model.Artist;
import lib.music.data.media.store.model.Song;
import app.musicplayer.ui.ImageLoader;
import app.musicplayer.ui.cover.ArtUrlBuilder;

import java.util.List;

public class MediaListAdapter extends RecyclerView.Adapter<MediaListAdapter.MediaViewHolder> {

    private Context context;
    /**
     * The reference passed in is stored, not copied, so the caller's later edits to this list show
     * only after the caller sends a notify call.
     */
    private List<Object> items;
    private MediaListener listener;

    public MediaListAdapter(Context context, List<Object> items) {
        super();
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public MediaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored and every row uses one layout, so a holder bound as one type can be
        // reused for another; each branch below therefore sets the visibility of num and more
        // itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_playlist, parent, false);
        return new MediaViewHolder(itemView);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(@NonNull MediaViewHolder holder,  int position) {
        // view types: 0 song, 1 artist, 2 album
        if (getItemViewType(position) == 0) {
            // The cast holds because getItemViewType returns 0 only for a Song element.
            final Song song = (Song) items.get(position);
            holder.title.setText(song.getTitle());
            holder.subtitle.setText(song.getArtist());
            String url = ArtUrlBuilder.getInstance().songArtUrl(context, song.getAlbumId(), song.getId());
            // Each branch passes its own drawable resource with the same value 50, so the three
            // row types differ only in the URL and that resource.
            ImageLoader.loadInto(context, url, R.drawable.ic_mp_song_list, 50, holder.icon);
            holder.num.setVisibility(View.GONE);
            holder.more.setVisibility(View.VISIBLE);
            // The listener field is read when the click happens, so a listener set after binding
            // still receives it.
            holder.more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onItemMore(song, v);
                }
            });
        } else if (getItemViewType(position) == 1) {
            final Artist artist = (Artist) items.get(position);
            holder.title.setText(artist.getName());
            String countStr=artist.getSongCount()+context.getResources().getString(R.string.music_eq_songs);
            // Counts above 1 take the plural string and 0 or 1 take the singular; a count of 3
            // gives "3" followed by the songs string, with no space added between them.
            String num=artist.getSongCount()>1?artist.getSongCount()+context.getResources().getString(R.string.music_eq_songs):artist.getSongCount()+context.getResources().getString(R.string.music_eq_song);
            // Artist rows put the count in the subtitle, while album rows below keep the subtitle
            // for the artist and put the count in num.
            holder.subtitle.setText(num);
            String url = ArtUrlBuilder.getInstance().artistArtUrl(context, artist.getId());
            ImageLoader.loadInto(context, url, R.drawable.ic_mp_artist_list, 50, holder.icon);
            holder.num.setVisibility(View.GONE);
            holder.more.setVisibility(View.GONE);
        } else if (getItemViewType(position) == 2) {
            final Album album = (Album) items.get(position);
            holder.title.setText(album.getName());
            holder.subtitle.setText(album.getArtist());
            String countStr=album.getSongCount()+context.getResources().getString(R.string.music_eq_songs);
            String num=album.getSongCount()>1?album.getSongCount()+context.getResources().getString(R.string.music_eq_songs):album.getSongCount()+context.getResources().getString(R.string.music_eq_song);
            holder.num.setText(num);
            String url = ArtUrlBuilder.getInstance().albumArtUrl(context, album.getId());
            ImageLoader.loadInto(context, url, R.drawable.ic_mp_album_list, 50, holder.icon);
            holder.num.setVisibility(View.VISIBLE);
            holder.more.setVisibility(View.GONE);
        }
        // The listener receives the position given to this bind call.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(position);
            }
        });
    }

    public void setMediaListener(MediaListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is created or bound.
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Classes are tested in this order; any other class gets 3, which matches no branch in
        // onBindViewHolder, so only the row click listener is set for it.
        if (items.get(position) instanceof Song) {
            return 0;
        } else if (items.get(position) instanceof Artist) {
            return 1;
        } else if (items.get(position) instanceof Album) {
            return 2;
        }
        return 3;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // This replaces any layout manager the RecyclerView already had.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
    }

    /**
     * onItemClick serves every row type; onItemMore fires only from song rows and passes the song
     * with the tapped view.
     */
    public interface MediaListener {
        void onItemClick(int position);

        void onItemMore(Song song, View view);
    }

    public class MediaViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private ImageView more;
        private TextView title;
        private TextView subtitle;
        private TextView num;

        /**
         * Views are looked up once per holder, not on each bind.
         */
        public MediaViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.item_icon);
            more = itemView.findViewById(R.id.item_more);
            title = itemView.findViewById(R.id.item_title);
            subtitle = itemView.findViewById(R.id.item_subtitle);
            num = itemView.findViewById(R.id.item_num);
        }
    }
}
