/*
 * Base class of the spectrum and waveform renderers. VisualizerView calls render once per draw,
 * which advances the hue shift and then calls the subclass's onRender. Subclasses share the
 * helpers for turning colours, scaling FFT bins to decibels and normalising waveform bytes.
 */
package com.fenvaro.visualizerlib.eq;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

/**
 * Draws one frame of the captured audio into a VisualizerView. With cycleColor on, the colours
 * turn a little round the colour wheel every frame.
 */
public abstract class Renderer {

    /**
     * The loudest FFT bin, in dB: a magnitude of 128 * sqrt(2).
     */
    protected static final float MAX_DB = 45f;

    private final boolean cycleColor;
    private float hueShift;

    protected Renderer(boolean cycleColor) {
        this.cycleColor = cycleColor;
    }

    final void render(Canvas canvas, byte[] waveform, byte[] fft, Rect rect) {
        if (cycleColor) {
            // The shift moves one degree per frame and wraps at 360, so a full turn of the colour
            // wheel takes 360 frames.
            hueShift = (hueShift + 1f) % 360f;
        }
        onRender(canvas, waveform, fft, rect);
    }

    protected abstract void onRender(Canvas canvas, byte[] waveform, byte[] fft, Rect rect);

    /**
     * The colour turned by this frame's shift, or unchanged without cycling.
     */
    protected int cycled(int color) {
        return shifted(color, cycleColor ? hueShift : 0f);
    }

    protected static int shifted(int color, float degrees) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // The hue wraps round: a hue of 300 shifted by 90 gives 30.
        hsv[0] = (hsv[0] + degrees) % 360f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    /**
     * Loudness of FFT bin k (1 .. fft.length / 2 - 1) in dB, 0 to MAX_DB. The capture packs bin k
     * as the real and imaginary bytes at 2k and 2k + 1.
     */
    protected static float decibels(byte[] fft, int k) {
        float magnitude = (float) Math.hypot(fft[2 * k], fft[2 * k + 1]);
        // The bytes are signed, so magnitude runs from 0 to about 181, and anything below 1 counts
        // as silence, which keeps log10 away from 0. Bytes 3 and 4 give magnitude 5, about 14 dB.
        // 181 gives about 45.2 dB, clamped to 45.
        return magnitude < 1f ? 0f : Math.min(MAX_DB, (float) (20 * Math.log10(magnitude)));
    }

    /**
     * A waveform sample (unsigned, 128 is silence) as -1 .. 1.
     */
    protected static float sample(byte[] waveform, int i) {
        // Masking with 0xff reads the byte as unsigned: 0x80 gives 0, 0x00 gives -1 and 0xff gives
        // 127/128.
        return ((waveform[i] & 0xff) - 128) / 128f;
    }
}
