/*
 * Saves the chosen week count, then reports RESULT_OK and finishes the WeekSelectorActivity it was
 * built with.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import app.musicplayer.ui.MusicPrefs;

import com.ralvoza.equalizerplayer.ui.WeekSelectorActivity;

/** Keeps the picked number of weeks (pref "numweeks") and closes the picker. */
public class WeekSelectorOkListener implements View.OnClickListener {
    private final WeekSelectorActivity activity;

    public WeekSelectorOkListener(WeekSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The stored count is the spinner position plus one, so the first entry, position 0, is
        // saved as 1.
        MusicPrefs.put(activity, "numweeks", activity.weekSpinner.getCurrentSelectedPos() + 1);
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
