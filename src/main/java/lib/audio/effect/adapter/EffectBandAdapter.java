/*
 * Builds each band's column in code: a seekbar that fills the height and a label below it. Rows
 * are bound from the labels and levels arrays, and each holder relays its seekbar's events to one
 * BandChangeListener together with the band index. A drag never writes into levels; the array
 * changes only through setBandLevels and the methods that call it, which rebind every row.
 * Subclasses can swap the seekbar class and the level-to-progress mapping.
 */
package lib.audio.effect.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.musicaudioeffect.view.EffectVerticalSeekbar;
import com.fenvaro.musicplayer5.ui.view.EqVerticalSeekbar;

import lib.audio.effect.R;

/**
 * One vertical slider per band, 0..3000 with 0 dB at 1500. A band's level is drawn at
 * toProgress(level): whole steps of 100 here. A drag reports every change, then, when the finger
 * lifts, onBandReset.
 */
public class EffectBandAdapter extends RecyclerView.Adapter<EffectBandAdapter.BandHolder> {

    public interface BandChangeListener {
        void onBandReset(EffectVerticalSeekbar seekBar, int progress);

        void onBandChanged(EffectVerticalSeekbar seekBar, int progress, boolean fromUser, int bandIndex);
    }

    private final String[] labels;
    private int[] levels;
    private boolean enabled = true;
    private BandChangeListener listener;

    public EffectBandAdapter(Context context, String[] labels) {
        this.labels = labels;
        // There is one level per label, all 0 at first. The label count fixes the number of bands.
        levels = new int[labels.length];
    }

    protected int toProgress(int level) {
        // For example, level 3 gives 1800, -15 gives 0 and 15 gives 3000. Levels beyond ±15 fall
        // outside the bar's range.
        return level * 100 + 1500;
    }

    protected EffectVerticalSeekbar createSeekbar(Context context) {
        return new EffectVerticalSeekbar(context, null);
    }

    protected int[] getBandLevels() {
        return levels;
    }

    public void setBandChangeListener(BandChangeListener listener) {
        this.listener = listener;
    }

    public void setBandLevels(int[] levels) {
        // The array is kept as given, not copied, so later writes to it show at the next bind. An
        // array shorter than labels throws ArrayIndexOutOfBoundsException when a row past its end
        // is bound.
        this.levels = levels;
        notifyDataSetChanged();
    }

    /**
     * Sets every band at once, as a preset does.
     */
    public void setBandLevelsAll(int[] levels) {
        setBandLevels(levels);
    }

    public void updateState(boolean enabled, int[] levels) {
        // enabled is set before the rebind in setBandLevels, so every row picks up the new value.
        this.enabled = enabled;
        setBandLevels(levels);
    }

    @NonNull
    @Override
    public BandHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        // Every column has the fixed height from effectBandHeight.
        column.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                context.getResources().getDimensionPixelSize(R.dimen.effectBandHeight)));
        EffectVerticalSeekbar seekbar = createSeekbar(context);
        // The maximum is set before bind calls setProgress, so values up to 3000 are not cut to a
        // smaller default maximum.
        seekbar.setMax(3000);
        // A height of 0 with weight 1 makes the seekbar take all the height the label leaves.
        column.addView(seekbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(ContextCompat.getColor(context, R.color.effectText));
        column.addView(label);
        return new BandHolder(column, seekbar, label);
    }

    @Override
    public void onBindViewHolder(@NonNull BandHolder holder, int position) {
        // A recycled holder is given its current position here, so the listener always receives
        // the band the row now shows.
        holder.band = position;
        holder.label.setText(labels[position]);
        holder.seekbar.setEnabled(enabled);
        holder.seekbar.setProgress(toProgress(levels[position]));
    }

    @Override
    public int getItemCount() {
        return labels.length;
    }

    class BandHolder extends RecyclerView.ViewHolder implements EqVerticalSeekbar.OnProgressChangedListener {
        final EffectVerticalSeekbar seekbar;
        final TextView label;
        private boolean dragged;
        private int band;

        BandHolder(LinearLayout itemView, EffectVerticalSeekbar seekbar, TextView label) {
            super(itemView);
            this.seekbar = seekbar;
            this.label = label;
            seekbar.setOnProgressChangedListener(this);
        }

        @Override
        public void onProgressChanged(EqVerticalSeekbar bar, int progress, boolean fromUser) {
            // dragged latches once the user has moved the bar; changes made in code alone never
            // lead to onBandReset.
            dragged |= fromUser;
            if (listener != null) {
                listener.onBandChanged(seekbar, progress, fromUser, band);
            }
        }

        @Override
        public void onStopTrackingTouch(EqVerticalSeekbar bar) {
            // A touch that moved nothing sends no reset, and the flag is cleared so the next drag
            // starts fresh.
            if (dragged) {
                dragged = false;
                if (listener != null) {
                    // The value sent is the bar's 0..3000 progress, not a level.
                    listener.onBandReset(seekbar, seekbar.getProgress());
                }
            }
        }

        @Override
        public void onTouchDisabled() {
        }
    }
}
