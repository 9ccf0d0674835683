/*
 * Checks that ActivityLauncher starts VisualizerDarkBgActivity for result with request code 1022.
 * It then runs the launched intent, checks that a tap on the root content view finishes the
 * activity, and checks that tearing it down sets the static shouldResetVisualizer flag.
 */
package com.fenvaro.visualizerlib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.fenvaro.visualizerlib.util.ActivityLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class VisualizerDarkBgActivityTest {

    @Test
    public void fullScreenVisualizerClosesOnTapAndAsksForRelinking() {
        Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.startDarkBgActivity(opener, 1, true);
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(opener).getNextStartedActivityForResult();
        assertEquals(1022, started.requestCode);
        Intent intent = started.intent;
        assertEquals(VisualizerDarkBgActivity.class.getName(), intent.getComponent().getClassName());

        // The static flag outlives any single activity, so it is cleared first. Its later true
        // value can then only come from this activity's lifecycle.
        VisualizerDarkBgActivity.shouldResetVisualizer = false;
        ActivityController<VisualizerDarkBgActivity> controller =
                Robolectric.buildActivity(VisualizerDarkBgActivity.class, intent).setup();
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        content.getChildAt(0).performClick();
        assertTrue(controller.get().isFinishing());
        // The flag is checked only after pause, stop and destroy have all run.
        controller.pause().stop().destroy();
        assertTrue(VisualizerDarkBgActivity.shouldResetVisualizer);
    }
}
