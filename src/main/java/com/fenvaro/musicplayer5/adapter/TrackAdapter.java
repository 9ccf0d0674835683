/*
 * Shows the song list with cover, title and artist, and highlights the row at playingPosition with
 * the accent color and an EffectView whose animation depends on whether PlaybackController reports
 * playback. Row taps, long presses and the more button are passed with the row position to a
 * TrackActionListener. setPlayingPosition and refreshPlayingEffect only ask RecyclerView to rebind
 * rows, so onBindViewHolder redraws the highlight later from the stored position. Rows that
 * AdBanner picks get view type 1009 and have a banner loaded into their ad container.
 */
package com.fenvaro.musicplayer5.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.voilet.musicplaypro.R;

import com.fenvaro.musicplayer5.service.PlaybackController;
import com.fenvaro.musicplayer5.ui.view.EffectView;

import lib.music.data.media.store.model.Song;
import app.musicplayer.ui.AdBanner;
import app.musicplayer.ui.ImageLoader;
import app.musicplayer.ui.cover.ArtUrlBuilder;

import java.util.List;

public class TrackAdapter extends RecyclerView.Adapter<TrackAdapter.TrackViewHolder> {
    private Context context;
    private List<Song> tracks;
    private TrackActionListener listener;
    /**
     * -1 means no row is highlighted, because no adapter position equals it.
     */
    private int playingPosition = -1; // 当前播放项位置

    public interface TrackActionListener {
        void onItemClick(int position);    // 点击列表项 (参数: 数据列表索引)
        void onItemLongClick(int position); // 长按列表项
        void onMoreClick(int position, android.view.View anchorView);  // 点击更多按钮 (参数: 索引, 锚点)
    }

    public TrackAdapter(Context context, List<Song> tracks) {
        this.context = context;
        this.tracks = tracks;
    }

    /** 根据歌曲 id 查找其在当前列表中的位置，未找到返回 -1 */
    public int indexOfId(long id) {
        if (tracks != null) {
            for (int i = 0; i < tracks.size(); i++) {
                if (tracks.get(i).getId() == id) return i;
            }
        }
        return -1;
    }

    public int getPlayingPosition() { return playingPosition; }

    @Override
    public TrackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_track, parent, false);
        return new TrackViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TrackViewHolder holder, int position) {
        Song song = tracks.get(position);
        holder.titleView.setText(song.getTitle());
        holder.artistView.setText(song.getArtist());
        // 加载封面
        String coverPath = ArtUrlBuilder.getCoverPath(context, song.getId(), song.getAlbumId());
        ImageLoader.loadInto(context, coverPath, R.drawable.ic_mp_song_list, 50, holder.icon);

        // Highlighting depends only on this comparison with the stored field, so both the old and
        // the new row must be rebound after the field changes for their colors to switch.
        if (playingPosition == position) {
            // 当前播放项：标题与歌手变为强调色，显示效果动画，播放中则启动动画
            holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            holder.artistView.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            holder.effectView.setVisibility(android.view.View.VISIBLE);
            // The playing state is read at bind time, so the animation follows play and pause only
            // when the row is rebound, for example through refreshPlayingEffect.
            if (PlaybackController.isPlaying()) {
                holder.effectView.startLoop();
            } else {
                holder.effectView.startFlash();
            }
        } else {
            // 普通项：恢复默认文字颜色，隐藏效果动画
            holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.list_title));
            holder.artistView.setTextColor(ContextCompat.getColor(context, R.color.list_subtitle));
            holder.effectView.setVisibility(android.view.View.INVISIBLE);
            holder.effectView.startFlash();
        }

        // 点击列表项
        holder.itemView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (listener != null) listener.onItemClick(position);
            }
        });

        // 长按列表项
        holder.itemView.setOnLongClickListener(new android.view.View.OnLongClickListener() {
            @Override
            public boolean onLongClick(android.view.View v) {
                if (listener != null) listener.onItemLongClick(position);
                // Returning true consumes the long press, so the row's click listener does not
                // fire as well.
                return true;
            }
        });

        // 点击更多按钮
        holder.moreButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Passes the tapped button itself as the anchor view.
                if (listener != null) listener.onMoreClick(position, v);
            }
        });

        // 广告栏
        if (holder.getItemViewType() == 1009) {
            AdBanner.loadBanner(context, holder.adLayout);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // AdBanner decides from the position and the total count; every other row keeps the
        // default type 0.
        if (AdBanner.shouldShowAd(position, getItemCount())) {
            // 广告栏
            return 1009;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() { return tracks != null ? tracks.size() : 0; }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
    }

    public void setListener(TrackActionListener listener) { this.listener = listener; }

    /** 刷新新旧两个位置的高亮与效果状态 */
    public void setPlayingPosition(int position) {
        // The old pair is notified with the current field value before it is assigned. The
        // rebinding itself runs on the next layout pass, when the field already holds the new
        // position. Example: moving from 2 to 5 rebinds rows 2 and 5, so row 2 loses the accent
        // and row 5 gains it.
        notifyItemChanged(playingPosition, R.id.item_effect);
        notifyItemChanged(playingPosition, R.id.item_time);
        notifyItemChanged(position, R.id.item_effect);
        notifyItemChanged(position, R.id.item_time);
        playingPosition = position;
    }

    /** 刷新当前播放项的效果动画 */
    public void refreshPlayingEffect() {
        // Rebinding the playing row runs the isPlaying check again, which switches its effect
        // between startLoop and startFlash.
        notifyItemChanged(playingPosition, R.id.item_effect);
    }

    public class TrackViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private ImageView moreButton;
        private TextView titleView;
        private TextView artistView;
        private EffectView effectView;
        /**
         * Receives the banner on rows of view type 1009.
         */
        private ViewGroup adLayout;

        public TrackViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.item_icon);
            moreButton = itemView.findViewById(R.id.item_more);
            titleView = itemView.findViewById(R.id.item_music);
            artistView = itemView.findViewById(R.id.item_artist);
            TextView timeView = itemView.findViewById(R.id.item_time);
            effectView = itemView.findViewById(R.id.item_effect);
            adLayout = itemView.findViewById(R.id.native_ad_layout);
        }
    }
}
