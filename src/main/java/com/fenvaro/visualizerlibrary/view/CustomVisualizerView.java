/*
 * Owns at most one Visualizer at a time. setPlayState creates, keeps or releases it, the capture
 * callback stores the latest FFT bytes and invalidates, and onDraw passes them to the renderer.
 * stopRender is the only teardown path and also runs on detach.
 */
package com.fenvaro.visualizerlibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

import lib.kit.visualizer.renderer.VisualizerRenderer;

/**
 * Captures the FFT of an audio session while it plays and hands each frame to the renderer. Without
 * the record-audio permission the capture cannot start and the view stays empty.
 */
public class CustomVisualizerView extends View {
    private VisualizerRenderer renderer;
    private float scaleHeight = 1f;
    private Visualizer visualizer;
    private int sessionId;
    private byte[] fft;

    public CustomVisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRenderer(VisualizerRenderer renderer) {
        this.renderer = renderer;
    }

    public void setScaleHeight(float scaleHeight) {
        this.scaleHeight = scaleHeight;
    }

    public void setPlayState(int audioSessionId, boolean playing) {
        // Stopped playback or session 0 tears down the capture and clears the frame, so the view
        // goes blank.
        if (!playing || audioSessionId == 0) {
            stopRender();
            return;
        }
        // A session that is already capturing is kept, so repeated calls while playing do not
        // restart it.
        if (visualizer != null && sessionId == audioSessionId) return;
        stopRender();
        try {
            visualizer = new Visualizer(audioSessionId);
            // Index 1 of getCaptureSizeRange is the largest capture size allowed.
            visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
            visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
                @Override
                public void onWaveFormDataCapture(Visualizer v, byte[] waveform, int samplingRate) {
                }

                @Override
                public void onFftDataCapture(Visualizer v, byte[] data, int samplingRate) {
                    // The array is kept by reference and drawn on the next frame.
                    fft = data;
                    invalidate();
                }
            }, Visualizer.getMaxCaptureRate() / 2, false, true);
            visualizer.setEnabled(true);
            sessionId = audioSessionId;
        } catch (Exception e) {
            e.printStackTrace();
            stopRender();
        }
    }

    public void stopRender() {
        if (visualizer != null) {
            try {
                visualizer.setEnabled(false);
                visualizer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            visualizer = null;
        }
        sessionId = 0;
        // Dropping the frame stops onDraw from rendering data from an earlier session.
        fft = null;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopRender();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (renderer != null && fft != null) {
            // Only the height passed to the renderer is scaled. Example: 400 pixels at a scale of
            // 0.5 renders into 200.
            renderer.render(canvas, fft, getWidth(), Math.round(getHeight() * scaleHeight));
        }
    }
}
