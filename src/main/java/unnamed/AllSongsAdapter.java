/*
 * RecyclerView adapter over a list of Music, which setData may swap wholesale; rows are inflated
 * from floating_music_item. At most one row is marked as playing, through selected and
 * selectedPosition. A row's click goes through onItemClick, which subclasses may override, on to
 * the listener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvoza.equalizerplayer.R;
import com.ralvoza.equalizerplayer.model.Music;

import java.util.List;

/** The floating player's list of all songs: title and artist per row, the playing row marked. */
public class AllSongsAdapter extends RecyclerView.Adapter<AllSongsAdapter.Holder> {
    protected final Context context;
    protected List<Music> data;
    protected MusicItemClickListener listener;
    private boolean selected;
    /**
     * Together with selected, this marks the playing row; -1 marks none even when selected is
     * true.
     */
    private int selectedPosition = -1;

    public AllSongsAdapter(Context context, List<Music> data) {
        this.context = context;
        this.data = data;
    }

    public void setData(List<Music> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(MusicItemClickListener listener) {
        this.listener = listener;
    }

    /** Marks the row at position as playing (or clears the mark); audioId is the song playing. */
    public void setSelection(boolean selected, int position, int audioId) {
        this.selected = selected;
        this.selectedPosition = position;
        // Rebinds every row, so both the old and the new marked rows redraw.
        notifyDataSetChanged();
    }

    public boolean isPlayingRow(int position) {
        return selected && position == selectedPosition;
    }

    protected void onItemClick(Music music, int position) {
        listener.onAllSongsItemClick(music, position);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.floating_music_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Music music = data.get(position);
        holder.title.setText(music.getTitle());
        holder.artist.setText(music.getArtist());
        // Example: after setSelection(true, 4, id), row 4 is drawn teal and all other rows white;
        // setSelection(false, ...) turns them all white.
        holder.title.setTextColor(isPlayingRow(position) ? Color.rgb(0, 150, 136) : Color.WHITE);
        // The song is captured at bind time, but the position is read at click time, so it
        // reflects moves made since the bind; a click with no listener set does nothing.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                onItemClick(music, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return data == null ? 0 : data.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView artist;

        Holder(View view) {
            super(view);
            // Both views are looked up once per holder and reused on every bind.
            title = view.findViewById(R.id.txt_view_title);
            artist = view.findViewById(R.id.txt_view_second_line);
        }
    }
}
