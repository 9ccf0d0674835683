/*
 * Contract between the visualizer screens and a full-screen visualizer: lifecycle hooks, size and
 * orientation requests, input events and frame delivery.
 */
package com.fenvaro.visualizerlib.listener;

import android.content.Intent;
import android.graphics.Point;
import android.view.ContextMenu;

/**
 * A full-screen visualizer that the visualizer screens host. Implementations are Views.
 */
public interface VisualizerController {

    int DATA_NONE = 0;
    int DATA_WAVEFORM = 1;
    /**
     * AudioFeeder compares against these values: DATA_WAVEFORM turns on waveform capture, DATA_FFT
     * spectrum capture, and DATA_NONE neither.
     */
    int DATA_FFT = 2;

    void onActivityResume();

    void onActivityPause();

    void load();

    void cancelLoading();

    void release();

    void releaseView();

    /**
     * DATA_NONE, DATA_WAVEFORM or DATA_FFT: what an AudioFeeder hands to processFrame.
     */
    int requiredDataType();

    /**
     * 0 follows the user's setting, 2 forces portrait, any other value landscape.
     */
    int requiredOrientation();

    boolean requiresHiddenControls();

    boolean isFullscreen();

    Point getDesiredSize(int availableWidth, int availableHeight);

    void configurationChanged(boolean landscape);

    void onClick();

    void onCreateContextMenu(ContextMenu menu);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Receives raw capture bytes from AudioFeeder, only of the kind requiredDataType named when
     * the feeder was built.
     */
    void processFrame(byte[] data);
}
