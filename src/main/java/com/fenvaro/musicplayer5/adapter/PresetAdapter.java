/*
 * Shows a list of presets by name and highlights at most one row, the one at selectedPosition,
 * with a background colour. The list arrives through setPresets, which redraws every row; taps and
 * long presses go by position to an optional PresetListener. A tap does not change the highlight
 * by itself: the host moves it by calling setSelectedPosition.
 */
package com.fenvaro.musicplayer5.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.voilet.musicplaypro.R;

import app.audio.data.model.Preset;

import java.util.List;

public class PresetAdapter extends RecyclerView.Adapter<PresetAdapter.PresetViewHolder> {

    private Context context;
    private List<Preset> presets;
    private PresetListener listener;
    /**
     * -1 means no row is highlighted, since no position equals it.
     */
    private int selectedPosition = -1;

    /**
     * presets stays null until setPresets is called, so until then getItemCount is 0 and nothing
     * binds.
     */
    public PresetAdapter(Context context) {
        super();
        this.context = context;
    }

    @NonNull
    @Override
    public PresetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_preset, parent, false);
        return new PresetViewHolder(itemView);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(@NonNull PresetViewHolder holder, int position) {
        final Preset preset = presets.get(position);
        holder.name.setText(preset.getName());
        if (selectedPosition == position) {
            // Both branches set a colour because a reused holder keeps the background of the row
            // it showed before.
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.eq_light_bg));
        } else {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPresetClick(position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onPresetLongClick(position);
                }
                // Returning true marks the long press as handled, so the ordinary click does not
                // also fire when the finger lifts.
                return true;
            }
        });
    }

    public void setPresets(List<Preset> list) {
        // The reference is stored as given, and notifyDataSetChanged rebinds every visible row.
        presets = list;
        notifyDataSetChanged();
    }

    public void setPresetListener(PresetListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        // Both rows rebind on a later layout pass, when selectedPosition already holds the new
        // value; moving from 2 to 5 redraws row 2 plain and row 5 highlighted.
        notifyItemChanged(selectedPosition);
        selectedPosition = position;
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return presets != null ? presets.size() : 0;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
    }

    public interface PresetListener {
        void onPresetClick(int position);

        void onPresetLongClick(int position);
    }

    public class PresetViewHolder extends RecyclerView.ViewHolder {
        private TextView name;

        public PresetViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.item_text);
        }
    }
}
