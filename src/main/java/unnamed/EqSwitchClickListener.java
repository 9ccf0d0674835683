/*
 * Flips the stored effects_enabled preference and announces the new value on the default EventBus
 * as an EffectToggleEvent. Subscribers, not this listener, apply it to the effects.
 */
package unnamed;

import android.view.View;

import org.greenrobot.eventbus.EventBus;

import com.ralvoza.equalizerplayer.MainActivity;

/** The effects switch: turns the sound effects off when they are on, and on when they are off. */
public class EqSwitchClickListener implements View.OnClickListener {
    private final MainActivity activity;

    public EqSwitchClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // With nothing stored the default true is read, so the first tap turns the effects off.
        boolean enabled = !(Boolean) app.musicplayer.ui.MusicPrefs.get(activity, "effects_enabled", true);
        app.musicplayer.ui.MusicPrefs.put(activity, "effects_enabled", enabled);
        EventBus.getDefault().post(new EffectToggleEvent(enabled));
    }
}
