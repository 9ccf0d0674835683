/*
 * Ties a platform Visualizer to an audio session and draws its captures through a list of
 * renderers. link replaces any earlier Visualizer and asks for waveform and FFT at the largest
 * capture size and half the maximum rate. Each capture stores its bytes and requests a redraw, and
 * onDraw hands the latest pair to every renderer in the order they were added. stop pauses
 * capture, release frees the Visualizer, and reset drops only the renderers.
 */
package com.ralvoza.equalizerplayer.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import unnamed.Logger;

/** Draws the music playing on an audio session (waveform and spectrum) with its renderers. */
public class VisualizerView extends View {
    /** Draws one frame: waveform and FFT bytes as the platform Visualizer gives them. */
    public abstract static class Renderer {
        public abstract void render(Canvas canvas, byte[] waveform, byte[] fft, Rect rect);
    }

    private final List<Renderer> renderers = new ArrayList<>();
    private final Rect rect = new Rect();
    private Visualizer visualizer;
    private byte[] waveform;
    private byte[] fft;

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts capturing the session's audio; a session that cannot be captured leaves the view still. */
    public void link(int audioSessionId) {
        // Frees any earlier Visualizer first, so linking a new session never leaves two capturing.
        release();
        try {
            visualizer = new Visualizer(audioSessionId);
            visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
            visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
                @Override
                public void onWaveFormDataCapture(Visualizer v, byte[] bytes, int samplingRate) {
                    waveform = bytes;
                    // postInvalidate can be called from any thread, so the redraw is queued for
                    // the UI thread.
                    postInvalidate();
                }

                @Override
                public void onFftDataCapture(Visualizer v, byte[] bytes, int samplingRate) {
                    fft = bytes;
                    postInvalidate();
                }
            }, Visualizer.getMaxCaptureRate() / 2, true, true);
            visualizer.setEnabled(true);
        } catch (RuntimeException e) {
            Logger.log("VisualizerView", "cannot capture session " + audioSessionId + ": " + e.getMessage());
            visualizer = null;
        }
    }

    public void addRenderer(Renderer renderer) {
        if (renderer != null) {
            renderers.add(renderer);
        }
    }

    /** Drops the renderers. */
    public void reset() {
        renderers.clear();
        invalidate();
    }

    /** Stops capturing, keeping the renderers. */
    public void stop() {
        if (visualizer != null) {
            visualizer.setEnabled(false);
        }
    }

    public void release() {
        if (visualizer != null) {
            visualizer.release();
            visualizer = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        rect.set(0, 0, getWidth(), getHeight());
        // Nothing is drawn until both a waveform and an FFT capture have arrived.
        if (waveform == null || fft == null) {
            return;
        }
        for (Renderer renderer : renderers) {
            renderer.render(canvas, waveform, fft, rect);
        }
    }
}
