/*
 * Checks that moving the bass arc knob of EffectAdjustActivity stores the new strength in EqPrefs.
 * It also checks that saving the bands through the preset popup and the name dialog adds one named
 * user preset to PresetDatabase. The equalizer is switched on through EqState before the activity
 * is built, and the views are then driven with raw touch events and clicks.
 */
package com.fenvaro.musicaudioeffect.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvaro.musicaudioeffect.view.EffectArcSeekbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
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
        // Drains posted layout work so the seekbar has a size before its width and height are
        // read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        EffectArcSeekbar bass = activity.findViewById(Ids.bassSeekbar);
        long now = SystemClock.uptimeMillis();
        // Touches go down at the knob's centre, move straight up to the top edge and lift there;
        // the arc maps that top point to its middle progress, 500.
        float[][] touches = {{MotionEvent.ACTION_DOWN, bass.getWidth() / 2f, bass.getHeight() / 2f},
                {MotionEvent.ACTION_MOVE, bass.getWidth() / 2f, 0}, {MotionEvent.ACTION_UP, bass.getWidth() / 2f, 0}};
        for (float[] touch : touches) {
            // Each row holds the action, x and y; the action is cast back to int because it
            // travels in a float array, and each pooled event is recycled after dispatch.
            MotionEvent event = MotionEvent.obtain(now, now, (int) touch[0], touch[1], touch[2], 0);
            bass.dispatchTouchEvent(event);
            event.recycle();
        }
        assertEquals("the top of the arc is its middle", 500, bass.getProgress());
        assertEquals(500f, EqPrefs.getBassStrength(activity), 0f);

        TextView presetName = activity.findViewById(Ids.presetName);
        presetName.performClick();
        ListView popup = (ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Position 0 of the preset popup opens the dialog for naming a new preset.
        popup.performItemClick(null, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(Ids.nameEdit)).setText("Loud");
        dialog.findViewById(Ids.confirmButton).performClick();

        assertEquals("Loud", presetName.getText().toString());
        List<lib.audio.effect.model.PresetItem> saved = new PresetDatabase(activity).getAllPresets();
        assertEquals(1, saved.size());
        assertEquals("Loud", saved.get(0).getName());
        // Band levels are stored as text; all five are still zero because only the bass knob
        // moved.
        assertEquals("[0,0,0,0,0]", ((PresetItem) saved.get(0)).getBandLevels());
    }
}
