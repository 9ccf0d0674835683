/*
 * Connects one Visualizer capture to one VisualizerController. The constructor reads the
 * controller's data type, opens capture on VisualizerConfig's current session and starts feeding
 * at once. setActive is the single switch for both capture and the owner's onStarted and onStopped
 * calls, and stop and setEnabled both go through it. release stops, frees the capture and drops
 * the controller.
 */
package com.fenvaro.visualizerlib.core;

import android.media.audiofx.Visualizer;

import com.fenvaro.visualizerlib.listener.MenuListener;
import com.fenvaro.visualizerlib.listener.StateListener;
import com.fenvaro.visualizerlib.listener.VisualizerController;
import com.fenvaro.visualizerlib.util.Logger;

/**
 * Captures the audio of VisualizerConfig's session and hands each frame of the kind the
 * visualizer asks for to its processFrame. An owner that is a StateListener is told when
 * feeding starts and stops.
 */
public class AudioFeeder implements Visualizer.OnDataCaptureListener {

    /**
     * The largest capture every device offers.
     */
    private static final int CAPTURE_SIZE = 1024;

    private VisualizerController controller;
    private final MenuListener owner;
    private final int dataType;
    private Visualizer visualizer;
    private boolean active;

    public AudioFeeder(VisualizerController controller, MenuListener owner) {
        this.controller = controller;
        this.owner = owner;
        // The type is read once, so a controller that later changes its requiredDataType still
        // gets frames of this kind. DATA_NONE turns on neither callback, so processFrame is then
        // never called.
        dataType = controller.requiredDataType();
        try {
            // The session id is read only here, so a later setAudioSessionId does not move an
            // existing feeder.
            visualizer = new Visualizer(VisualizerConfig.getInstance().getAudioSessionId());
            visualizer.setCaptureSize(CAPTURE_SIZE);
            // The rate is in millihertz, half the device's maximum. Only the callback that matches
            // dataType is turned on.
            visualizer.setDataCaptureListener(this, Visualizer.getMaxCaptureRate() / 2,
                    dataType == VisualizerController.DATA_WAVEFORM, dataType == VisualizerController.DATA_FFT);
        } catch (RuntimeException e) {
            Logger.debug("AudioFeeder: no capture, " + e.getMessage());
            visualizer = null;
        }
        setActive(true);
    }

    public void setActive(boolean active) {
        // A repeat of the current value does nothing, so the owner hears onStarted or onStopped
        // once per change. active starts false, so the constructor's call always goes through.
        if (this.active == active) {
            return;
        }
        this.active = active;
        if (visualizer != null) {
            try {
                visualizer.setEnabled(active);
            } catch (IllegalStateException e) {
                Logger.debug("AudioFeeder: " + e.getMessage());
            }
        }
        if (owner instanceof StateListener) {
            if (active) {
                ((StateListener) owner).onStarted();
            } else {
                ((StateListener) owner).onStopped();
            }
        }
    }

    /**
     * The screen's name for setActive.
     */
    public void setEnabled(boolean enabled) {
        setActive(enabled);
    }

    public void stop() {
        setActive(false);
    }

    public void release() {
        stop();
        if (visualizer != null) {
            visualizer.release();
            visualizer = null;
        }
        // Late capture callbacks check controller, so they are dropped once it is null.
        controller = null;
    }

    @Override
    public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
        if (active && controller != null && dataType == VisualizerController.DATA_WAVEFORM) {
            controller.processFrame(waveform);
        }
    }

    @Override
    public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
        if (active && controller != null && dataType == VisualizerController.DATA_FFT) {
            controller.processFrame(fft);
        }
    }
}
