/*
 * Adapts the equalizer knob so that sound-effect screens get a listener typed to this subclass.
 * Progress changes pass straight through, and the parent's onStopTracking arrives as
 * onProgressSaved carrying this knob.
 */
package com.fenvaro.musiceffect.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The sound effect's bass and treble knob: the equalizer's knob under these names. A finished
 * drag is reported as onProgressSaved.
 */
public class EffectArcSeekbar extends com.fenvaro.musicaudioeffect.view.EffectArcSeekbar {

    public interface OnProgressChangedListener {
        void onProgressChanged(int progress, boolean fromUser);

        void onProgressSaved(EffectArcSeekbar seekbar);
    }

    public EffectArcSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only renames setProgress; animate is passed on as given.
     */
    public void setProgressAnimated(int progress, boolean animate) {
        setProgress(progress, animate);
    }

    /**
     * listener must not be null: the adapter calls it without a check, so a null would fail at the
     * first change.
     */
    public void setOnProgressChangedListener(final OnProgressChangedListener listener) {
        setOnProgressChangedListener(new com.fenvaro.musicaudioeffect.view.EffectArcSeekbar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress, boolean fromUser) {
                listener.onProgressChanged(progress, fromUser);
            }

            @Override
            public void onStopTracking(com.fenvaro.musicaudioeffect.view.EffectArcSeekbar seekBar) {
                // Passes the outer object rather than seekBar so the listener receives the
                // subclass type; both are the same knob.
                listener.onProgressSaved(EffectArcSeekbar.this);
            }
        });
    }
}
