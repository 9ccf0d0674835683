/*
 * Shows a dialog with two seek bars that adjust playback speed and pitch, starting from the values
 * held in TempoSettings. While the user drags, each change is forwarded to the
 * TempoChangeListener. The value is written back to TempoSettings only when the drag ends. Views
 * are filled before the seek bar listeners are attached, so the initial setProgress calls notify
 * nobody and the labels are set directly instead.
 */
package com.fenvaro.musicbase.tempo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui.base2.BindingDialogFragment;
import app.music.base.StringIds;
import app.ui.tempo.TempoPanelBinding;

import java.util.Locale;

public class TempoFragment extends BindingDialogFragment<TempoPanelBinding> {

    /**
     * Set only through code, never saved in arguments, so a fragment Android recreates with its
     * no-arg constructor has this field null.
     */
    private TempoChangeListener listener;

    public static TempoFragment newInstance(TempoChangeListener listener) {
        TempoFragment fragment = new TempoFragment();
        fragment.setListener(listener);
        return fragment;
    }

    public void setListener(TempoFragment.TempoChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment restored without its listener would have nowhere to report changes, so it
        // closes itself.
        if (listener == null) {
            dismiss();
        }
    }

    @Override
    public TempoPanelBinding inflateBinding(LayoutInflater inflater, ViewGroup parent) {
        return TempoPanelBinding.inflate(inflater, parent, false);
    }

    @Override
    protected void initViews(View view) {
        // Must run before bindListeners so that restoring saved values does not fire listener
        // callbacks as if the user had moved a bar.
        refreshValues();
        bindListeners();
    }

    /**
     * Formats with one decimal and an English locale, e.g. 1.25 gives "1.2X" or "1.3X" after float
     * rounding, never "1,2X".
     */
    private void updateSpeedLabel(float speed) {
        binding.titleText.setText(getString(StringIds.speed) + " : " + String.format(Locale.ENGLISH, "%.1fX", speed));
    }

    private void updatePitchLabel(float speed) {
        binding.pitchText.setText(getString(StringIds.pitch) + " : " + String.format(Locale.ENGLISH, "%.1f", speed));
    }

    public interface TempoChangeListener {
        void onSpeedChanged(float speed);

        void onPitchChanged(float pitch);
    }

    // Seek bar progress maps to values in steps of 0.1, starting at 0.5
    private void refreshValues() {
        float speed = TempoSettings.getInstance().speed;
        float pitch = TempoSettings.getInstance().pitch;

        // Inverse of the listener formula, e.g. speed 1.0 gives round(0.5 * 10) = 5, and 5 / 10 +
        // 0.5 gives back 1.0; rounding absorbs float error such as 1.1f.
        int progress = Math.round((speed - 0.5f) * 10);
        // The bar bound as pitchSeekBar carries speed and the one bound as tempoSeekBar carries
        // pitch, matching the listeners below.
        binding.pitchSeekBar.setProgress(progress);
        updateSpeedLabel(speed);

        progress = Math.round((pitch - 0.5f) * 10);
        binding.tempoSeekBar.setProgress(progress);
        updatePitchLabel(pitch);
    }


    private void bindListeners() {
        // Tapping this text closes the dialog.
        binding.tempoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        binding.pitchSeekBar.setOnSeekBarChangeListener(new TempoSeekBar.OnTempoSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(TempoSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(TempoSeekBar seekBar) {
                // Persisting only on release avoids a preference write for every step of a drag.
                float rate = seekBar.getProgress() * 1.0f / 10 + 0.5f;
                TempoSettings.getInstance().setSpeed(getActivity(), rate);
            }

            @Override
            public void onProgressChanged(TempoSeekBar seekBar, int progress, boolean fromUser) {
                float rate = progress * 1.0f / 10 + 0.5f;
                updateSpeedLabel(rate);
                // Programmatic setProgress calls arrive with fromUser false, so they refresh the
                // label without echoing back to the listener.
                if (fromUser && listener != null) {
                    listener.onSpeedChanged(rate);
                }
            }
        });
        binding.tempoSeekBar.setOnSeekBarChangeListener(new TempoSeekBar.OnTempoSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(TempoSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(TempoSeekBar seekBar) {
                // Same mapping as speed, e.g. progress 7 gives 0.7 + 0.5 = 1.2.
                float pitch = seekBar.getProgress() * 1.0f / 10 + 0.5f;
                TempoSettings.getInstance().setPitch(getActivity(), pitch);
            }

            @Override
            public void onProgressChanged(TempoSeekBar seekBar, int progress, boolean fromUser) {
                float pitch = progress * 1.0f / 10 + 0.5f;
                updatePitchLabel(pitch);
                if (fromUser && listener != null) {
                    listener.onPitchChanged(pitch);
                }
            }
        });
    }
}
