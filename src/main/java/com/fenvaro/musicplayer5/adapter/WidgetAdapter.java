/*
 * Shows a fixed list of four size labels in a vertical list. A row tap reports its index to a
 * single listener, which the caller maps to a widget.
 */
package com.fenvaro.musicplayer5.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.voilet.musicplaypro.R;

/**
 * The widget sizes on offer, in the order WidgetActivity maps an index to a provider: 3x3, 4x3
 * list, 2x2, 4x1.
 */
public class WidgetAdapter extends RecyclerView.Adapter<WidgetAdapter.Holder> {
    /**
     * The order matters: the index passed to onItemClick is the position in this array.
     */
    private static final String[] SIZES = {"3x3", "4x3", "2x2", "4x1"};
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The adapter installs its own layout manager, replacing any the RecyclerView had, so no
        // extra setup is needed.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_widget, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.name.setText(SIZES[position]);
        // A new click listener is set on every bind, and getAdapterPosition is read at click time.
        // The reported index is therefore the row's position when tapped, not the one captured at
        // bind.
        holder.itemView.setOnClickListener(v -> {
            // Taps are ignored until a listener is set.
            if (listener != null) listener.onItemClick(holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return SIZES.length;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            // The name view is looked up once per holder, and every later bind reuses it.
            name = itemView.findViewById(R.id.tv_widget_name);
        }
    }
}
