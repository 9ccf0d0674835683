/*
 * Three calls are gated by the headset setting and three act unconditionally, so a key handler can
 * choose either kind for each key.
 */
package com.fenvaro.musicplayer5.service;

/**
 * What MediaButtonHandler asks of its owner; the IfEnabled calls honour the headset-control setting.
 */
public interface PlaybackCallback {
    void togglePlayIfEnabled();

    void nextIfEnabled();

    void previousIfEnabled();

    void next();

    void previous();

    void togglePlay();
}
