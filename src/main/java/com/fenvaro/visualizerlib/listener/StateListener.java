/*
 * AudioFeeder calls onStarted and onStopped once for each change of its active state, on an owner
 * that implements this.
 */
package com.fenvaro.visualizerlib.listener;

/**
 * Told when an AudioFeeder starts or stops feeding audio, and when the visualizer state changes.
 */
public interface StateListener {

    void onStateChanged(int state);

    void onStarted();

    void onStopped();
}
