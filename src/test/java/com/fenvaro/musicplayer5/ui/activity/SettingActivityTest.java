/*
 * Checks that the settings screen's shake checkbox starts from the value ConfigManager holds, and
 * that one tap flips both the checkbox and the stored setting. The click helper is shared with
 * WholeProgramTest.
 */
package com.fenvaro.musicplayer5.ui.activity;

import static org.junit.Assert.assertEquals;

import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.musicplayer.ui.ConfigManager;
import cn.voilet.musicplaypro.R;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void tappingASwitchFlipsAndSavesIt() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Idling the main looper runs posted work, so the preference fragment is attached before
        // it is looked up by container id.
        ShadowLooper.idleMainLooper();
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.setting_container);
        CheckBoxPreference shake = (CheckBoxPreference) fragment.findPreference("enable_shake");
        // The expected state is read rather than assumed, so the test holds whether shake starts
        // on or off.
        boolean before = ConfigManager.getInstance().isShakeEnabled();
        assertEquals(before, shake.isChecked());

        click(fragment, shake);
        assertEquals(!before, shake.isChecked());
        assertEquals(!before, ConfigManager.getInstance().isShakeEnabled());
    }

    /** Taps the preference's row in the settings list. */
    static void click(PreferenceFragment fragment, Preference preference) {
        ListView list = fragment.getView().findViewById(android.R.id.list);
        // Laying the list out at a fixed tall size (1080 by 20000) makes it create a view for each
        // row, so getChildAt returns the row that is tapped.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows match by identity with the preference object. Adapter position i becomes a
            // child index by subtracting the first visible position.
            if (adapter.getItem(i) == preference) {
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, adapter.getItemId(i));
            }
        }
    }
}
