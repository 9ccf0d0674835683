/*
 * Tests the sound effect list in its two modes. With the useAdjust extra, picking an effect turns
 * on the adjustable equalizer, stores its preset index and band values, drives the Equalizer of a
 * running MusicService and broadcasts that effects are on. In that mode the title opens
 * EffectAdjustActivity. Without the extra the screen uses a separate normal-mode switch, its own
 * title and no settings button, and the title starts nothing. EffectState is a shared singleton,
 * so both tests reset its flags and index first.
 */
package com.fenvaro.musiceffect.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.audiofx.Equalizer;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.musicplayer5.service.MusicService;
import com.ralvoza.equalizerplayer.TestMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

import app.audio.effect.AppContextHolder;
import app.audio.effect.IdRes;
import app.audio.effect.util.EffectPrefs;
import app.audio.effect.util.EffectState;
import app.audio.effects.AudioEffectsTest;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SoundEffectActivityTest {

    @Test
    public void pickingASoundEffectTurnsItOnAndWritesItsSettings() {
        EffectState.getInstance().setAdjustEnabled(RuntimeEnvironment.getApplication(), false);
        EffectState.getInstance().setPresetIndex(RuntimeEnvironment.getApplication(), -1);
        ServiceController<MusicService> service = TestMedia.startService();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SoundEffectActivity.class).putExtra("useAdjust", true);
        SoundEffectActivity activity = Robolectric.buildActivity(SoundEffectActivity.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        TextView title = activity.findViewById(IdRes.TITLE_TEXT);
        // With adjusting off and no preset, index -1, the title reads Custom.
        assertEquals("Custom", title.getText().toString());

        RecyclerView list = activity.findViewById(IdRes.EFFECT_LIST);
        // Position 3 is the Bright effect.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertTrue(EffectState.getInstance().enabled);
        assertEquals(3, EffectState.getInstance().presetIndex);
        assertEquals("Bright", title.getText().toString());
        // Bright writes the boost band values and a treble level of 1000, and band 0 of the live
        // equalizer becomes 500.
        assertArrayEquals(AppContextHolder.getPresetBoost(), EffectPrefs.getEqualizerValues(activity));
        assertEquals(1000, EffectPrefs.getTrebleLevel(activity));
        assertEquals(500, AudioEffectsTest.effectOn(Equalizer.class, service.get().getAudioSessionId()).getBandLevel((short) 0));
        assertTrue(activity.findViewById(IdRes.TOGGLE_BUTTON).isSelected());
        // Only the most recent broadcast is checked, so the enable notice with enable true must be
        // the last one sent.
        List<Intent> sent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals(AppContextHolder.getEffectEnabledAction(activity), last.getAction());
        assertTrue(last.getBooleanExtra("enable", false));

        // In adjust mode tapping the title opens the adjust screen.
        title.performClick();
        assertEquals(EffectAdjustActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        service.destroy();
    }

    @Test
    public void normalModeHasItsOwnSwitchAndStartsOnTheFirstEffect() {
        EffectState state = EffectState.getInstance();
        state.setAdjustEnabled(RuntimeEnvironment.getApplication(), false);
        state.setNormalEnabled(RuntimeEnvironment.getApplication(), false);
        state.setPresetIndex(RuntimeEnvironment.getApplication(), -1);
        SoundEffectActivity activity = Robolectric.buildActivity(SoundEffectActivity.class).setup().get();
        TextView title = activity.findViewById(IdRes.TITLE_TEXT);
        assertEquals("Sound effects", title.getText().toString());
        // Normal mode hides the settings button and shows Sound effects until an effect is chosen.
        assertEquals(View.GONE, activity.findViewById(IdRes.SETTINGS_BUTTON).getVisibility());

        // In normal mode the toggle turns on normalEnabled only, leaves the adjust flag off and
        // selects the first effect, index 0, titled Normal.
        activity.findViewById(IdRes.TOGGLE_BUTTON).performClick();

        assertTrue(state.normalEnabled);
        assertEquals(false, state.enabled);
        assertEquals(0, state.presetIndex);
        assertEquals("Normal", title.getText().toString());
        title.performClick();
        // Here tapping the title starts no activity.
        assertEquals(null, Shadows.shadowOf(activity).getNextStartedActivity());
    }
}
