/*
 * Lists sort options, each with an icon and title, and marks one of them with a select indicator.
 * A tap first moves the mark through setSelectedPosition and then reports the position to an
 * optional SortListener, so the mark moves even when no listener is set. Attaching the adapter
 * sets a vertical LinearLayoutManager.
 */
package com.fenvaro.musicplayer5.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.voilet.musicplaypro.R;

import lib.music.ui.sort.SortOption;

import java.util.List;

public class SortAdapter extends RecyclerView.Adapter<SortAdapter.SortViewHolder> {

    private List<SortOption> options;
    private SortListener listener;
    /**
     * -1 until a tap or a call to setSelectedPosition, so no row starts marked.
     */
    private int selectedPosition = -1;

    public SortAdapter(List<SortOption> options) {
        super();
        this.options = options;
    }

    @NonNull
    @Override
    public SortViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_sort, parent, false);
        return new SortViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull SortViewHolder holder,@SuppressLint("RecyclerView") int position) {
        final SortOption option = options.get(position);
        holder.icon.setImageResource(option.getIconRes());
        holder.title.setText(option.getTitle());
        // INVISIBLE keeps the indicator's space, so marked and unmarked rows keep the same layout.
        holder.select.setVisibility(selectedPosition == position ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mark moves before the listener runs, so the listener sees the new selection;
                // the position is the one captured at this bind.
                setSelectedPosition(position);
                if (listener != null) {
                    listener.onSortClick(position);
                }
            }
        });
    }

    public void setSortListener(SortListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        // The old and new rows rebind on a later layout pass, after selectedPosition holds the new
        // value; moving from 1 to 3 hides the mark on row 1 and shows it on row 3.
        notifyItemChanged(selectedPosition);
        selectedPosition = position;
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return options != null ? options.size() : 0;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
    }

    public interface SortListener {
        void onSortClick(int position);
    }

    public class SortViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView title;
        private ImageView select;

        public SortViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.item_icon);
            title = itemView.findViewById(R.id.item_title);
            select = itemView.findViewById(R.id.item_select);
        }
    }
}
