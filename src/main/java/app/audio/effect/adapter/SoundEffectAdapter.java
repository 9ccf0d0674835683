/*
 * Lists the sound effects named in R.array.sound_effect_names through the library's preset adapter
 * and adds an icon to each row. setListener forwards the index of every item click to
 * onItemSelected, and getTitle returns the name at an index.
 */
package app.audio.effect.adapter;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.audio.effect.AppContextHolder;

import cn.voilet.musicplaypro.R;

import lib.audio.effect.adapter.PresetAdapter;

/**
 * The sound effects as a list, each with its icon; the selected one (-1: none) is highlighted.
 */
public class SoundEffectAdapter extends PresetAdapter {

    public interface SoundEffectListener {
        void onItemSelected(int index);
    }

    public SoundEffectAdapter(Context context) {
        super(context, context.getResources().getStringArray(R.array.sound_effect_names));
    }

    public CharSequence getTitle(int index) {
        return getItemName(index);
    }

    public void setListener(SoundEffectListener listener) {
        setOnItemClickListener(listener::onItemSelected);
    }

    @Override
    public void onBindViewHolder(@NonNull PresetHolder holder, int position) {
        // The base binds first. The row, which must be a TextView, then gets the icon at the same
        // position at its start, so the names array can have at most six entries.
        super.onBindViewHolder(holder, position);
        ((TextView) holder.itemView).setCompoundDrawablesRelativeWithIntrinsicBounds(
                AppContextHolder.getPresetIcons()[position], 0, 0, 0);
    }
}
