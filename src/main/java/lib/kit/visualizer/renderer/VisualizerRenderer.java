/*
 * The base for visualizer styles: each subclass draws a whole frame in render, and sensitivity, 1
 * by default, is a multiplier that subclasses may apply to their sizes.
 */
package lib.kit.visualizer.renderer;

import android.graphics.Canvas;

/**
 * Draws one frame of audio data (FFT magnitudes, 0..127 each) into the given size.
 */
public abstract class VisualizerRenderer {
    protected float sensitivity = 1f;

    public void setSensitivity(float sensitivity) {
        this.sensitivity = sensitivity;
    }

    public abstract void render(Canvas canvas, byte[] fft, int width, int height);
}
