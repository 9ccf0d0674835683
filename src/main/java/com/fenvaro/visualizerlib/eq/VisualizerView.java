/*
 * A View that owns one Visualizer capturing both waveform and FFT for a session. It keeps the
 * latest frame of each and, on every draw, hands both to its renderers in order over the whole
 * view. Capture callbacks only copy the data and post an invalidate, and all drawing happens in
 * onDraw. stop pauses capture, release frees it, and dispose also forgets the renderers and the
 * last frames.
 */
package com.fenvaro.visualizerlib.eq;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.audiofx.Visualizer;
import android.view.View;

import com.fenvaro.visualizerlib.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Captures the waveform and spectrum of an audio session and lets its renderers draw each frame.
 */
public class VisualizerView extends View implements Visualizer.OnDataCaptureListener {

    /**
     * The largest capture every device offers.
     */
    private static final int CAPTURE_SIZE = 1024;

    private final List<Renderer> renderers = new ArrayList<>();
    private final Rect rect = new Rect();
    private Visualizer visualizer;
    private byte[] waveform;
    private byte[] fft;

    public VisualizerView(Context context) {
        super(context);
    }

    /**
     * The embedded panel's name for linkAudioSession.
     */
    public void setType(int audioSession) {
        linkAudioSession(audioSession);
    }

    /**
     * Starts capturing the session; 0 is the output mix. Without capture (no permission) the view
     * stays empty.
     */
    public void linkAudioSession(int audioSession) {
        // Frees any capture already linked, so calling this again switches sessions without
        // leaking the previous Visualizer.
        release();
        try {
            visualizer = new Visualizer(audioSession);
            visualizer.setCaptureSize(CAPTURE_SIZE);
            // Both waveform and FFT are requested, at half the device's maximum rate in
            // millihertz, since renderers may use either one.
            visualizer.setDataCaptureListener(this, Visualizer.getMaxCaptureRate() / 2, true, true);
            visualizer.setEnabled(true);
        } catch (RuntimeException e) {
            Logger.debug("VisualizerView: no capture, " + e.getMessage());
            visualizer = null;
        }
    }

    /**
     * Adding a renderer also resumes a capture that stop paused.
     */
    public void addRenderer(Renderer renderer) {
        if (renderer != null) {
            // Renderers draw in the order they were added, so later ones paint over earlier ones.
            // A null renderer is skipped, but capture still resumes and the view still redraws.
            renderers.add(renderer);
        }
        if (visualizer != null && !visualizer.getEnabled()) {
            visualizer.setEnabled(true);
        }
        invalidate();
    }

    public void clearRenderers() {
        renderers.clear();
        invalidate();
    }

    public void stop() {
        if (visualizer != null) {
            visualizer.setEnabled(false);
        }
    }

    public void release() {
        if (visualizer != null) {
            // Capture is switched off before it is freed. After this, only linkAudioSession can
            // capture again.
            visualizer.setEnabled(false);
            visualizer.release();
            visualizer = null;
        }
    }

    public void dispose() {
        release();
        renderers.clear();
        // With the frames cleared, the view draws nothing, even with new renderers, until a new
        // capture arrives.
        waveform = null;
        fft = null;
    }

    @Override
    public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
        // The clone gives onDraw an array this view owns. postInvalidate, unlike invalidate, may
        // be called from any thread.
        waveform = bytes.clone();
        postInvalidate();
    }

    @Override
    public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
        fft = bytes.clone();
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // rect is reused and reset to the current size on every draw. Before any capture, waveform
        // and fft are null, and each renderer returns without drawing.
        rect.set(0, 0, getWidth(), getHeight());
        for (Renderer renderer : renderers) {
            renderer.render(canvas, waveform, fft, rect);
        }
    }
}
