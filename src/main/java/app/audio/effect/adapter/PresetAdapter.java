/*
 * Wraps the library's band adapter for the effect screen. It builds the app's vertical seekbar for
 * each band and offers simpler names for setting levels, enabling and listening. setValues and
 * refreshValues pass through to two different base methods, setBandLevels and setBandLevelsAll,
 * and setEnabled reapplies the current levels with the new enabled state.
 */
package app.audio.effect.adapter;

import android.content.Context;

import com.fenvaro.musiceffect.view.EffectVerticalSeekbar;

import lib.audio.effect.adapter.EffectBandAdapter;

/**
 * The sound effect's band sliders: whole steps, 0 dB at 1500, as in the ten-band editor.
 */
public class PresetAdapter extends EffectBandAdapter {

    public interface PresetSeekListener {
        void onSeekStopped(EffectVerticalSeekbar seekbar, int progress);

        void onSeekChanged(EffectVerticalSeekbar seekbar, int progress, boolean fromUser, int band);
    }

    public PresetAdapter(String[] bandNames) {
        super(null, bandNames);
    }

    /**
     * Creates each band's slider as the app's EffectVerticalSeekbar, with no attributes.
     */
    @Override
    protected EffectVerticalSeekbar createSeekbar(Context context) {
        return new EffectVerticalSeekbar(context, null);
    }

    public void setValues(int[] values) {
        setBandLevels(values);
    }

    public void refreshValues(int[] values) {
        setBandLevelsAll(values);
    }

    public void setEnabled(boolean enabled) {
        updateState(enabled, getBandLevels());
    }

    /**
     * Translates the base's listener: onBandReset goes to onSeekStopped and onBandChanged goes to
     * onSeekChanged. Each seekbar is cast to the type that createSeekbar builds, so the two must
     * stay the same type.
     */
    public void setSeekListener(final PresetSeekListener listener) {
        setBandChangeListener(new BandChangeListener() {
            @Override
            public void onBandReset(com.fenvaro.musicaudioeffect.view.EffectVerticalSeekbar seekBar, int progress) {
                listener.onSeekStopped((EffectVerticalSeekbar) seekBar, progress);
            }

            @Override
            public void onBandChanged(com.fenvaro.musicaudioeffect.view.EffectVerticalSeekbar seekBar, int progress,
                                      boolean fromUser, int bandIndex) {
                listener.onSeekChanged((EffectVerticalSeekbar) seekBar, progress, fromUser, bandIndex);
            }
        });
    }
}
