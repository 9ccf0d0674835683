/*
 * Robolectric tests for the ten-band equalizer screen, with a drag helper that other test classes
 * also use. One test drags a band, then checks three things: the saved whole-dB step, the cleared
 * preset selection, and the gain the music service applies through DynamicsProcessing once it
 * starts. It then picks a built-in preset. The other test checks the name rules of the save-preset
 * dialog through the toasts it shows.
 */
package com.fenvaro.musicaudioeffect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.media.audiofx.DynamicsProcessing;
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

import com.fenvaro.musicplayer5.service.MusicService;
import com.ralvoza.equalizerplayer.TestMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import lib.audio.effect.R;
import lib.audio.effect.db.PresetDatabase;
import lib.audio.effect.util.EqPrefs;
import lib.audio.effect.util.EqState;

@RunWith(RobolectricTestRunner.class)
public class EffectAdjustTenActivityTest {

    /**
     * Sends a down at fromY, a move to the midpoint, a move to toY and an up, all at the view's
     * horizontal centre and one timestamp; e.g. 300 to 180 sends moves at 240 and 180.
     */
    public static void drag(View view, float fromY, float toY) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        for (float[] step : new float[][]{{MotionEvent.ACTION_DOWN, fromY}, {MotionEvent.ACTION_MOVE, (fromY + toY) / 2},
                {MotionEvent.ACTION_MOVE, toY}, {MotionEvent.ACTION_UP, toY}}) {
            MotionEvent event = MotionEvent.obtain(now, now, (int) step[0], x, step[1], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void draggingABandSavesItsStepAndDropsThePresetSelection() {
        EqState.setEnabled(true);
        // Starts with the effect on and preset 3 selected, so the drag has a selection to clear.
        EqState.setSelectedIndex(3);
        ActivityController<EffectAdjustTenActivity> controller =
                Robolectric.buildActivity(EffectAdjustTenActivity.class).setup();
        EffectAdjustTenActivity activity = controller.get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        RecyclerView bands = activity.findViewById(R.id.bandRecyclerView);
        // Adapter position 4 is the fifth band; child 0 of its row is the vertical seekbar cast
        // below.
        View band = ((ViewGroup) bands.findViewHolderForAdapterPosition(4).itemView).getChildAt(0);

        drag(band, band.getHeight() / 2f, band.getHeight() * 0.3f);
        // The step is read only after the screen is paused, so the check sees what the screen left
        // behind on leaving the foreground.
        controller.pause();

        int step = EqPrefs.getBandLevels(activity)[4];
        assertTrue("a drag upwards raises the band", step > 0);
        // The bar's progress must land a whole multiple of 100 away from 1500; 1800 would pass,
        // 1850 would not.
        assertEquals(0, (((com.fenvaro.musicaudioeffect.view.EffectVerticalSeekbar) band).getProgress() - 1500) % 100);
        assertEquals(-1, EqState.selectedIndex);
        // The service starts only now, so the band 4 gain it applies comes from the saved step,
        // not from the live drag.
        ServiceController<MusicService> service = TestMedia.startService();
        assertEquals(step, AudioEffectsTest.effectOn(DynamicsProcessing.class, service.get().getAudioSessionId())
                .getPreEqBandByChannelIndex(0, 4).getGain(), 0f);
        service.destroy();

        TextView builtin = activity.findViewById(R.id.defaultPresetNameView);
        builtin.performClick();
        ListView presets = (ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Position 9 in the built-in list is the preset that must show as Rock and be saved as
        // index 9.
        presets.performItemClick(null, 9, 9);
        assertEquals("Rock", builtin.getText().toString());
        assertEquals(9, EqPrefs.getPresetIndex(activity));
    }

    /**
     * Types the name, confirms, and returns the latest toast so each call can be matched with its
     * message.
     */
    private static String saveAs(Dialog dialog, String name) {
        ((EditText) dialog.findViewById(R.id.presetNameEdit)).setText(name);
        dialog.findViewById(R.id.confirmButton).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void presetNamesMustBeNonEmptyShorterThanEightyAndUnused() {
        EffectAdjustTenActivity activity = Robolectric.buildActivity(EffectAdjustTenActivity.class).setup().get();
        TextView presetName = activity.findViewById(R.id.presetNameView);
        presetName.performClick();
        ((ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                .performItemClick(null, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();

        assertEquals("The equalizer preset name can not be null.", saveAs(dialog, "   "));
        // Blank text counts as empty, and exactly 80 characters is already too long.
        assertEquals("The equalizer preset name can not more then 80 words.", saveAs(dialog, "x".repeat(80)));
        // Neither rejected name reached the database.
        assertEquals(0, new PresetDatabase(activity).getAllPresets().size());
        // Surrounding spaces are trimmed, so the saved name shows as Mine.
        assertEquals("Success", saveAs(dialog, " Mine "));
        assertEquals("Mine", presetName.getText().toString());

        presetName.performClick();
        ListView presets = (ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // A long press on row 0 opens the naming dialog again; reusing Mine is refused and the
        // count stays at one.
        presets.getOnItemLongClickListener().onItemLongClick(presets, null, 0, 0);
        assertEquals("The equalizer preset name already exists!", saveAs(ShadowDialog.getLatestDialog(), "Mine"));
        assertEquals(1, new PresetDatabase(activity).getAllPresets().size());
    }
}
