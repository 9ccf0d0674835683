/*
 * Process-wide holder that the playback service fills and the visualizer screens read. It carries
 * the audio session to capture, the transport interface, the current activity and the index into
 * the visualizer list. releaseInstance drops the holder, so the next getInstance starts again with
 * session 0, index 0 and no control or activity.
 */
package com.fenvaro.visualizerlib.core;

import android.app.Activity;
import android.app.Application;

import com.fenvaro.visualizerlib.listener.PlaybackControl;

import java.lang.ref.WeakReference;

/**
 * The visualizers on offer and what the playback service lends them. visualizerNames and
 * visualizerTypes are one list under the names the panel and the screen use.
 */
public class VisualizerConfig {

    private static VisualizerConfig instance;

    /**
     * The OpenGL visualizers, in the order the screens cycle through them.
     */
    public final String[] visualizerNames = {
            "LIQUID", "SPIN", "PARTICLE", "PARTICE_IMMERSIVE", "SPECTRUM2", "LIQUIE_POWER_SAVER", "COLOR_WAVES"
    };
    /**
     * This is the same array object as visualizerNames, not a copy, so both fields always list the
     * same entries.
     */
    public final String[] visualizerTypes = visualizerNames;

    /**
     * Always a valid index into visualizerTypes.
     */
    public int currentIndex;

    private Application application;
    /**
     * A weak reference, so the config never keeps an activity in memory. getActivity returns null
     * once the activity is collected or if none was attached.
     */
    private WeakReference<Activity> activityRef;
    private int audioSessionId;
    private PlaybackControl playbackControl;

    /**
     * Synchronized together with releaseInstance, so creating and dropping the instance never
     * interleave.
     */
    public static synchronized VisualizerConfig getInstance() {
        if (instance == null) {
            instance = new VisualizerConfig();
        }
        return instance;
    }

    public static synchronized void releaseInstance() {
        instance = null;
    }

    /**
     * The playback service's name for releaseInstance.
     */
    public static void release() {
        releaseInstance();
    }

    public void init(Application application) {
        this.application = application;
    }

    public void attachActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    /**
     * 0, the default, is the output mix.
     */
    public void setAudioSessionId(int audioSessionId) {
        this.audioSessionId = audioSessionId;
    }

    public int getAudioSessionId() {
        return audioSessionId;
    }

    public void setPlaybackControl(PlaybackControl playbackControl) {
        this.playbackControl = playbackControl;
    }

    public PlaybackControl getPlaybackControl() {
        return playbackControl;
    }
}
