/*
 * Holds the current playback speed and pitch in a process-wide instance, both defaulting to 1.0.
 * load reads the saved values from MusicPrefs; until it is called the fields keep their defaults.
 * Each setter updates the public field and persists it in the same call.
 */
package com.fenvaro.musicbase.tempo;

import android.content.Context;

import app.musicplayer.ui.MusicPrefs;

public class TempoSettings {

    private static TempoSettings instance;
    /**
     * Read directly by callers such as TempoFragment, so setters are the only path that also
     * saves.
     */
    public float speed = 1.0f;
    public float pitch = 1.0f;

    public static TempoSettings getInstance() {
        if (instance == null) {
            synchronized (TempoSettings.class) {
                instance = new TempoSettings();
            }
        }
        return instance;
    }

    public void load(Context context) {
        speed = (float) MusicPrefs.get(context, "KEY_SPEED_VALUE", 1f);
        pitch = (float) MusicPrefs.get(context, "KEY_PITCH_VALUE", 1f);
    }

    public void setPitch(Context context, float pitch) {
        this.pitch = pitch;
        MusicPrefs.put(context, "KEY_PITCH_VALUE", pitch);
    }

    public void setSpeed(Context context, float speed) {
        this.speed = speed;
        MusicPrefs.put(context, "KEY_SPEED_VALUE", speed);
    }
}
