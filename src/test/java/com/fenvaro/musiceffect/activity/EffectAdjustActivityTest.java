/*
 * Checks the equalizer adjust screen of the app.audio.effect variant. With the Rock values saved
 * and preset 2 selected, dragging one band must switch the label to Custom and clear the preset
 * index. Picking an entry from the volume popup must store that boost step. EffectPrefs and the
 * EffectState singleton are written before the activity is built so that it opens on Rock.
 */
package com.fenvaro.musiceffect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.audio.effect.AppContextHolder;
import app.audio.effect.IdRes;
import app.audio.effect.util.EffectPrefs;
import app.audio.effect.util.EffectState;

@RunWith(RobolectricTestRunner.class)
public class EffectAdjustActivityTest {

    @Test
    public void aBandDragLeavesThePresetAndAVolumeStepIsKept() {
        Context context = RuntimeEnvironment.getApplication();
        EffectPrefs.saveEqualizerValues(context, AppContextHolder.getPresetRock());
        EffectState.getInstance().setAdjustEnabled(context, true);
        EffectState.getInstance().setPresetIndex(context, 2);
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        EffectAdjustActivity activity = Robolectric.buildActivity(EffectAdjustActivity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        TextView preset = activity.findViewById(IdRes.PRESET_TEXT);
        assertEquals("Rock", preset.getText().toString());

        RecyclerView bands = activity.findViewById(IdRes.PRESET_LIST);
        // The third band row; its first child receives the drag.
        View band = ((ViewGroup) bands.findViewHolderForAdapterPosition(2).itemView).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        float x = band.getWidth() / 2f;
        // The drag starts just below the middle, first moves up 20 pixels, then jumps to 30% of
        // the height, so the finger travels upward throughout.
        float start = band.getHeight() * 0.55f;
        for (float[] step : new float[][]{{MotionEvent.ACTION_DOWN, start}, {MotionEvent.ACTION_MOVE, start - 20},
                {MotionEvent.ACTION_MOVE, band.getHeight() * 0.3f}, {MotionEvent.ACTION_UP, band.getHeight() * 0.3f}}) {
            MotionEvent event = MotionEvent.obtain(now, now, (int) step[0], x, step[1], 0);
            band.dispatchTouchEvent(event);
            event.recycle();
        }

        // Any hand change to a band drops the named preset, so the label falls back to Custom.
        assertEquals("Custom", preset.getText().toString());
        // Only the direction of the change is checked, so the exact level a drag yields can change
        // without breaking the test.
        assertTrue("the band was raised", EffectPrefs.getEqualizerValues(activity)[2] > -1);
        assertEquals(-1, EffectState.getInstance().presetIndex);

        activity.findViewById(IdRes.VOLUME_TEXT).performClick();
        ListView steps = (ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Item 2 of the popup is stored as volume 2 and labelled Boost 2, so the list position
        // equals the stored step.
        steps.performItemClick(null, 2, 2);
        assertEquals(2, EffectPrefs.getVolume(activity));
        assertEquals("Boost 2", ((TextView) activity.findViewById(IdRes.VOLUME_TEXT)).getText().toString());
    }
}
