/*
 * Track details and next/previous skipping, read through VisualizerConfig.getPlaybackControl.
 */
package com.fenvaro.visualizerlib.listener;

/**
 * What the playback service lends the visualizer: the current track and the transport.
 */
public interface PlaybackControl {

    String getTitle();

    String getSubtitle();

    void skipNext();

    void skipPrevious();

    boolean isPlaying();

    String getImagePath();

    String getUrl();
}
