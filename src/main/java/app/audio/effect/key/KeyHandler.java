/*
 * The constructor points the activity's volume keys at the music stream at once. handleKey
 * performs the volume step itself, and release restores the default stream choice, so each
 * construction should be paired with a release.
 */
package app.audio.effect.key;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

/**
 * Turns the volume keys into music volume steps while an effect screen is open; release gives
 * the keys back to the default stream.
 */
public class KeyHandler {

    private final Activity activity;
    private final AudioManager audioManager;

    public KeyHandler(Activity activity) {
        this.activity = activity;
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    /**
     * Returns false for every other key so the caller can pass it on. For volume up or down it
     * raises or lowers the music by one step, shows the system volume panel and returns true.
     */
    public boolean handleKey(int keyCode) {
        if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
            return false;
        }
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, keyCode == KeyEvent.KEYCODE_VOLUME_UP
                ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
        return true;
    }

    public void release() {
        activity.setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
    }
}
