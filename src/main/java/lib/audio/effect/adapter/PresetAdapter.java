/*
 * Shows a string array of preset names as TextView rows, one per name, with the row at
 * selectedIndex marked by its selected state and the active colour. A click only reports its
 * adapter position. The caller has to call setSelectedIndex for the highlight to move.
 */
package lib.audio.effect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import lib.audio.effect.R;

/**
 * The built-in equalizer presets as a list; the selected one (-1: none) is highlighted.
 */
public class PresetAdapter extends RecyclerView.Adapter<PresetAdapter.PresetHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final String[] names;
    private final int activeColor;
    private final int inactiveColor;
    private int selectedIndex = -1;
    private OnItemClickListener listener;

    public PresetAdapter(Context context) {
        // By default the names come from the presetNames array. The protected constructor lets
        // subclasses supply their own names.
        this(context, context.getResources().getStringArray(R.array.presetNames));
    }

    protected PresetAdapter(Context context, String[] names) {
        this.names = names;
        // Both colours are resolved once here, from the context given to the constructor.
        activeColor = ContextCompat.getColor(context, R.color.colorActive);
        inactiveColor = ContextCompat.getColor(context, R.color.effectText);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // Every row is rebound, because the previously selected row must lose its highlight too.
        notifyDataSetChanged();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * A name for any index: outside the list (bands set by hand) it is "Custom".
     */
    public String getItemName(int index) {
        // With ten names, index 9 gives names[9], while 10 or -1 gives "Custom".
        return index >= 0 && index < names.length ? names[index] : "Custom";
    }

    @NonNull
    @Override
    public PresetHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The item layout's root must be a TextView, or this cast throws ClassCastException.
        return new PresetHolder((TextView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.effect_preset_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PresetHolder holder, int position) {
        holder.name.setText(names[position]);
        // The selected state lets state-list resources in the item layout react, and the colour is
        // also set directly.
        holder.name.setSelected(position == selectedIndex);
        holder.name.setTextColor(position == selectedIndex ? activeColor : inactiveColor);
    }

    @Override
    public int getItemCount() {
        return names.length;
    }

    public class PresetHolder extends RecyclerView.ViewHolder {
        final TextView name;

        PresetHolder(TextView itemView) {
            super(itemView);
            name = itemView;
            itemView.setOnClickListener(v -> {
                // A row without a current position, for example one being removed, ignores the
                // click.
                if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onItemClick(getAdapterPosition());
                }
            });
        }
    }
}
