/*
 * A single-method callback, so callers can supply it as a lambda.
 */
package com.example.music.base.ui.ad;

/** An ad step that a library screen waits for; onFinish runs once the ad is done. */
public interface AdEvent {
    void onFinish();
}
