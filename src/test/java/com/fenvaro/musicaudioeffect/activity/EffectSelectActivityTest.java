/*
 * Checks how EffectSelectActivity ties the preset list, the power button and the status broadcast
 * to EqState and to the Equalizer attached to a running MusicService. Tapping a preset turns the
 * equalizer on and applies its levels, and tapping the selected one again turns it off. The power
 * button turns it back on with the same selection. EqState is static, so each test sets the
 * enabled flag and the selected index before the activity is created.
 */
package com.fenvaro.musicaudioeffect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.audiofx.Equalizer;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.audio.effects.AudioEffectsTest;

import com.fenvaro.musicplayer5.service.MusicService;
import com.ralvoza.equalizerplayer.TestMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

import lib.audio.effect.R;
import lib.audio.effect.util.EqState;

@RunWith(RobolectricTestRunner.class)
public class EffectSelectActivityTest {

    /**
     * Clicks the row at the given adapter position, then drains the main looper so work posted by
     * the click has run before the assertions.
     */
    private static void clickPreset(EffectSelectActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.presetRecyclerView);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickingPresetsSwitchesTheEqualizerOnAndOff() {
        EqState.setEnabled(false);
        EqState.setSelectedIndex(0);
        // The service is started first so that its audio session's Equalizer can be read later.
        ServiceController<MusicService> service = TestMedia.startService();
        EffectSelectActivity activity = Robolectric.buildActivity(EffectSelectActivity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        TextView label = activity.findViewById(R.id.currentPresetView);
        ImageView power = activity.findViewById(R.id.powerButton);

        clickPreset(activity, 2);
        assertTrue(EqState.enabled);
        assertEquals(2, EqState.selectedIndex);
        assertEquals("Dance", label.getText().toString());
        assertEquals(R.drawable.icon_power_on, Shadows.shadowOf(power.getDrawable()).getCreatedFromResId());
        Equalizer equalizer = AudioEffectsTest.effectOn(Equalizer.class, service.get().getAudioSessionId());
        // The Dance preset sets band 0 to 600 and band 3 to 400, in the Equalizer's millibel
        // units.
        assertEquals(600, equalizer.getBandLevel((short) 0));
        assertEquals(400, equalizer.getBandLevel((short) 3));

        // A second tap on the already selected preset turns the equalizer off and flattens band 0
        // to 0, while the label keeps the preset name.
        clickPreset(activity, 2);
        assertFalse(EqState.enabled);
        assertEquals(0, equalizer.getBandLevel((short) 0));
        assertEquals("Dance", label.getText().toString());
        assertEquals(R.drawable.icon_power_off, Shadows.shadowOf(power.getDrawable()).getCreatedFromResId());

        // The power button turns it back on, and the earlier selection at position 2 is still
        // marked.
        power.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(EqState.enabled);
        assertTrue(((RecyclerView) activity.findViewById(R.id.presetRecyclerView))
                .findViewHolderForAdapterPosition(2).itemView.isSelected());

        // The adjust button opens the ten-band screen.
        activity.findViewById(R.id.adjustButton).performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(EffectAdjustTenActivity.class.getName(), next.getComponent().getClassName());
        service.destroy();
    }

    @Test
    public void theEqualizerStatusBroadcastSwitchesItOff() {
        EqState.setEnabled(true);
        EqState.setSelectedIndex(1);
        // The status receiver is registered during setup, so broadcasts sent afterwards reach the
        // activity.
        EffectSelectActivity activity = Robolectric.buildActivity(EffectSelectActivity.class).setup().get();

        // Sent with isOpenEq false the broadcast leaves the equalizer on; only true switches it
        // off and swaps the power icon.
        activity.sendBroadcast(new Intent("com.kuxun.equalizer.or.musicplayer.eq.status").putExtra("isOpenEq", false));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(EqState.enabled);

        activity.sendBroadcast(new Intent("com.kuxun.equalizer.or.musicplayer.eq.status").putExtra("isOpenEq", true));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(EqState.enabled);
        assertEquals(R.drawable.icon_power_off,
                Shadows.shadowOf(((ImageView) activity.findViewById(R.id.powerButton)).getDrawable()).getCreatedFromResId());
    }
}
