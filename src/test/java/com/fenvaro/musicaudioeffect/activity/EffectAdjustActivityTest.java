/*
 * Robolectric tests for the five-band effect screen. One drives the bass arc by touch and saves
 * the flat bands as a named user preset. The other drags the first band while a music service runs
 * and reads the platform Equalizer on that service's audio session. Both open the equalizer state
 * before building the screen, then idle the main looper so posted layout and loading work has run.
 */
package com.fenvaro.musicaudioeffect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.media.audiofx.Equalizer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.audio.effects.AudioEffectsTest;

import com.fenvaro.musicaudioeffect.view.EffectArcSeekbar;
import com.fenvaro.musicplayer5.service.MusicService;
import com.ralvoza.equalizerplayer.TestMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import eq.audio.effect.Ids;
import eq.audio.effect.db.PresetDatabase;
import eq.audio.effect.model.PresetItem;
import eq.audio.effect.util.EqPrefs;
import eq.audio.effect.util.EqState;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EffectAdjustActivityTest {

    @Test
    public void bassKnobIsSavedAndTheBandsBecomeAUserPreset() {
        EqState.setEqOpen(true);
        EffectAdjustActivity activity = Robolectric.buildActivity(EffectAdjustActivity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        EffectArcSeekbar bass = activity.findViewById(Ids.bassSeekbar);
        long now = SystemClock.uptimeMillis();
        // Each row is action, x, y: press at the arc's centre, slide straight up to the top edge
        // at y 0, and lift there.
        float[][] touches = {{MotionEvent.ACTION_DOWN, bass.getWidth() / 2f, bass.getHeight() / 2f},
                {MotionEvent.ACTION_MOVE, bass.getWidth() / 2f, 0}, {MotionEvent.ACTION_UP, bass.getWidth() / 2f, 0}};
        for (float[] touch : touches) {
            // Down time and event time are the same instant; the cast recovers the int action that
            // the float table had to hold.
            MotionEvent event = MotionEvent.obtain(now, now, (int) touch[0], touch[1], touch[2], 0);
            bass.dispatchTouchEvent(event);
            event.recycle();
        }
        assertEquals("the top of the arc is its middle", 500, bass.getProgress());
        // The knob's 500 must also be what the saved bass strength reads back.
        assertEquals(500f, EqPrefs.getBassStrength(activity), 0f);

        TextView presetName = activity.findViewById(Ids.presetName);
        presetName.performClick();
        ListView popup = (ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Item 0 of the preset popup opens the naming dialog used to save the current bands.
        popup.performItemClick(null, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(Ids.nameEdit)).setText("Loud");
        dialog.findViewById(Ids.confirmButton).performClick();

        assertEquals("Loud", presetName.getText().toString());
        List<lib.audio.effect.model.PresetItem> saved = new PresetDatabase(activity).getAllPresets();
        assertEquals(1, saved.size());
        assertEquals("Loud", saved.get(0).getName());
        // Only the bass was moved, so the five saved band levels stay flat; the bass strength is
        // not part of this string.
        assertEquals("[0,0,0,0,0]", ((PresetItem) saved.get(0)).getBandLevels());
    }

    @Test
    public void aBandDraggedUpAndBackToFlatLeavesTheEqualizerBandFlat() {
        EqState.setEqOpen(true);
        // The service is started first so its audio session id is there to look the equalizer up
        // by.
        ServiceController<MusicService> service = TestMedia.startService();
        EffectAdjustActivity activity = Robolectric.buildActivity(EffectAdjustActivity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        RecyclerView bands = activity.findViewById(Ids.bandRecycler);
        View band = ((ViewGroup) bands.findViewHolderForAdapterPosition(0).itemView).getChildAt(0);
        Equalizer equalizer = AudioEffectsTest.effectOn(Equalizer.class, service.get().getAudioSessionId());

        // From the middle up to 30% of the height moves the thumb upwards; the second drag brings
        // it back to the middle, where the level must read exactly 0.
        EffectAdjustTenActivityTest.drag(band, band.getHeight() / 2f, band.getHeight() * 0.3f);
        assertTrue("a drag upwards raises the band", equalizer.getBandLevel((short) 0) > 0);
        EffectAdjustTenActivityTest.drag(band, band.getHeight() * 0.3f, band.getHeight() / 2f);
        assertEquals(0, equalizer.getBandLevel((short) 0));
        service.destroy();
    }
}
