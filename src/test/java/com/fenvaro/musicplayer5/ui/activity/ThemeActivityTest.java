/*
 * Drives the theme screen's night and auto buttons and checks that each choice reaches AppCompat's
 * default night mode, the saved night_mode preference, and the selection a freshly built screen
 * shows. A mode change makes AppCompat recreate every registered activity. Stale delegates are
 * therefore cleared before and after the test, and day mode is restored so later tests start
 * alike.
 */
package com.fenvaro.musicplayer5.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatDelegate;

import java.lang.reflect.Field;
import java.util.Collection;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.musicplayer.ui.MusicPrefs;
import cn.voilet.musicplaypro.R;

@RunWith(RobolectricTestRunner.class)
public class ThemeActivityTest {

    /** Screens of earlier tests stay registered with AppCompat, which would recreate them on a mode change. */
    private static void forgetOtherScreens() throws Exception {
        // Reflection reaches AppCompat's private static set of delegates. Clearing it leaves only
        // activities created afterwards open to recreation.
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((Collection<?>) delegates.get(null)).clear();
    }

    @After
    public void dayAgain() throws Exception {
        forgetOtherScreens();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    @Test
    public void nightIsAppliedSavedAndShownThenAutoFollowsTheSystem() throws Exception {
        MainActivityTest.nightModeSettled();
        forgetOtherScreens();
        ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        activity.findViewById(R.id.btn_night).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // The -1 default makes a missing saved value fail against MODE_NIGHT_YES instead of
        // passing by chance.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, MusicPrefs.get(activity, "night_mode", -1));

        // A new screen is built so the selection comes from what it reads on creation, not from
        // the clicked screen's own state.
        ThemeActivity shown = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        assertTrue(shown.findViewById(R.id.bg_night).isSelected());
        assertTrue(!shown.findViewById(R.id.bg_day).isSelected());

        shown.findViewById(R.id.btn_auto).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
        assertTrue(((CheckBox) Robolectric.buildActivity(ThemeActivity.class).setup().get()
                .findViewById(R.id.cb_auto)).isChecked());
    }
}
