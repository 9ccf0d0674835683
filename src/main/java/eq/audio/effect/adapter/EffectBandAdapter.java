/*
 * Adapts the shared band-slider adapter to the five-band editor's names. It supplies the
 * level-to-progress shift and wraps the editor's listener in the base class's listener type,
 * forwarding each callback's arguments unchanged.
 */
package eq.audio.effect.adapter;

import android.content.Context;

import com.fenvaro.musicaudioeffect.view.EffectVerticalSeekbar;

/**
 * The five-band sliders: a band's level is its offset from 1500 in millibels.
 */
public class EffectBandAdapter extends lib.audio.effect.adapter.EffectBandAdapter {

    public interface BandChangeListener {
        void onBandTouched(EffectVerticalSeekbar seekbar, int level);

        void onBandChanged(EffectVerticalSeekbar seekbar, int level, boolean fromUser, int bandIndex);
    }

    public EffectBandAdapter(Context context, String[] labels) {
        super(context, labels);
    }

    @Override
    protected int toProgress(int level) {
        // -1500 gives progress 0, 0 gives 1500, and 1500 gives 3000.
        return level + 1500;
    }

    public void setEqEnabled(boolean enabled, int[] levels) {
        updateState(enabled, levels);
    }

    public void setPreviousLevels(int[] levels) {
        setBandLevelsAll(levels);
    }

    public void setBandChangeListener(final BandChangeListener listener) {
        setBandChangeListener(new lib.audio.effect.adapter.EffectBandAdapter.BandChangeListener() {
            // The base class's reset callback reaches the editor as onBandTouched. The given
            // listener is called without a null check, so it must not be null.
            @Override
            public void onBandReset(EffectVerticalSeekbar seekBar, int progress) {
                listener.onBandTouched(seekBar, progress);
            }

            @Override
            public void onBandChanged(EffectVerticalSeekbar seekBar, int progress, boolean fromUser, int bandIndex) {
                listener.onBandChanged(seekBar, progress, fromUser, bandIndex);
            }
        });
    }
}
