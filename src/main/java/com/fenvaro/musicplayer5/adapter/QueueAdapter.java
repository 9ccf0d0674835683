/*
 * Shows the playback queue, one row per song with title, artist, duration and cover. The row at
 * selectedPosition is tinted with the accent colour and shows an EffectView instead of the
 * duration, looping while PlaybackController reports playing and flashing otherwise. Taps, long
 * presses, the remove button and a touch on the drag handle go to an optional QueueListener; these
 * read the holder's current adapter position when the event happens, so rows moved by dragging
 * report their present index. updateSelection and refreshEffect send item-change notices for the
 * marked rows, and hideHandles, fixed at construction, hides the drag and remove controls on every
 * row.
 */
package com.fenvaro.musicplayer5.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.voilet.musicplaypro.R;

import com.fenvaro.musicplayer5.service.PlaybackController;
import com.fenvaro.musicplayer5.ui.view.EffectView;
import shared.common.ui.util.TimeFormatter;
import lib.music.data.media.store.model.Song;
import app.musicplayer.ui.ImageLoader;
import app.musicplayer.ui.cover.ArtUrlBuilder;

import java.util.List;

public class QueueAdapter extends RecyclerView.Adapter<QueueAdapter.QueueViewHolder> {

    private Context context;
    private List<Song> queue;
    private QueueListener listener;
    /**
     * -1 until updateSelection is first called, so no row starts highlighted.
     */
    private int selectedPosition = -1;
    /**
     * Read in each holder's constructor, so it applies to every holder this adapter creates.
     */
    private boolean hideHandles;

    public QueueAdapter(Context context, List<Song> queue,
                        boolean hideHandles) {
        super();
        this.context = context;
        this.queue = queue;
        this.hideHandles = hideHandles;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public void onBindViewHolder(@NonNull QueueViewHolder holder, @SuppressLint("RecyclerView") int position) {
        final Song song = queue.get(position);
        holder.title.setText(song.getTitle());
        holder.artist.setText(song.getArtist());
        // The duration is turned into display text by TimeFormatter.
        holder.time.setText(TimeFormatter.format(song.getDuration()));
        String url = ArtUrlBuilder.getInstance().songArtUrl(context, song.getAlbumId(), song.getId());
        ImageLoader.loadInto(context, url, R.drawable.ic_mp_song_list, 50, holder.icon);
        if (selectedPosition == position) {
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            holder.artist.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            holder.time.setVisibility(View.GONE);
            holder.effect.setVisibility(View.VISIBLE);
            // The playing state is read only at bind time; refreshEffect rebinds the selected row
            // so the effect follows a later change.
            if (PlaybackController.isPlaying()) {
                holder.effect.startLoop();
            } else {
                holder.effect.startFlash();
            }
        } else {
            // Unselected rows get fixed colours here because a reused holder may still carry the
            // accent colours.
            holder.title.setTextColor(Color.parseColor("#def4f4f4"));
            holder.artist.setTextColor(Color.parseColor("#8af4f4f4"));
            holder.time.setVisibility(View.VISIBLE);
            holder.effect.setVisibility(View.GONE);
            holder.effect.startFlash();
        }
        // songs of type 7 show no artist line
        if (song.getType() == 7) {
            holder.artist.setVisibility(View.GONE);
        } else {
            holder.artist.setVisibility(View.VISIBLE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition follows moves and removals made since the bind; NO_POSITION
                // means the holder no longer maps to a row, and the tap is dropped.
                int pos = holder.getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION)
                    listener.onQueueClick(pos);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int pos = holder.getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION)
                    listener.onQueueLongClick(pos);
                // true consumes the long press so the click listener does not also fire.
                return true;
            }
        });
        holder.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION)
                    listener.onQueueRemove(pos);
            }
        });
        holder.drag.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the first touch-down reports, handing the holder itself to the listener.
                if (event.getAction() == MotionEvent.ACTION_DOWN && listener != null) {
                    listener.onStartDrag(holder);
                }
                // Returning false leaves the touch unconsumed, so the view's other touch handling
                // still runs.
                return false;
            }
        });
    }

    @NonNull
    @Override
    public QueueViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_queue, parent, false);
        return new QueueViewHolder(itemView);
    }

    public void setQueueListener(QueueListener listener) {
        this.listener = listener;
    }


    @SuppressLint("NotifyDataSetChanged")
    public void updateSelection(int position) {
        // The payloads do not change what is drawn, since the adapter has no payload-aware bind
        // and the full onBindViewHolder runs; they let the default item animator update the row in
        // place instead of cross-fading it.
        notifyItemChanged(selectedPosition, R.id.item_effect);
        notifyItemChanged(selectedPosition, R.id.item_time);
        notifyItemChanged(position, R.id.item_effect);
        notifyItemChanged(position, R.id.item_time);
        // Assigned after the notices, but the rebinds run on a later layout pass and read this
        // value; going from 3 to 4 redraws row 3 plain and row 4 highlighted.
        selectedPosition = position;
    }

    public void refreshEffect() {
        // Rebinds only the selected row so its loop or flash matches the current playing state.
        notifyItemChanged(selectedPosition, R.id.item_effect);
    }

    @Override
    public int getItemCount() {
        return queue != null ? queue.size() : 0;
    }


    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
    }

    public interface QueueListener {
        void onQueueClick(int position);

        void onQueueLongClick(int position);

        void onQueueRemove(int position);

        void onStartDrag(RecyclerView.ViewHolder holder);
    }

    public class QueueViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private ImageView close;
        private ImageView drag;
        private TextView title;
        private TextView artist;
        private TextView time;
        private EffectView effect;

        public QueueViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.item_icon);
            close = itemView.findViewById(R.id.item_close);
            drag = itemView.findViewById(R.id.item_drag);
            title = itemView.findViewById(R.id.item_music);
            artist = itemView.findViewById(R.id.item_artist);
            time = itemView.findViewById(R.id.item_time);
            effect = itemView.findViewById(R.id.item_effect);
            if (hideHandles) {
                drag.setVisibility(View.GONE);
                close.setVisibility(View.GONE);
            }
        }
    }
}
