/*
 * Holds exactly one of two activities, chosen by the constructor used, and run branches on which
 * one is set.
 */
package unnamed;

import com.fenvaro.musiclib.ringtone.CropActivity;

import fenvaro.youtube.music.activity.YoutubeSearchActivity;

/**
 * Runs once the focus has moved: the search screen takes it off the prefilled search box, so that no keyboard
 * covers the results; the cutter redraws once the touch that moved it to a marker has been handled.
 */
public class FocusRunnable implements Runnable {

    private final YoutubeSearchActivity searchActivity;
    private final CropActivity cropActivity;

    public FocusRunnable(YoutubeSearchActivity activity) {
        this.searchActivity = activity;
        this.cropActivity = null;
    }

    public FocusRunnable(CropActivity activity) {
        this.searchActivity = null;
        this.cropActivity = activity;
    }

    @Override
    public void run() {
        if (searchActivity != null) {
            // A finishing activity is skipped, so no view work runs on a screen that is being torn
            // down.
            if (searchActivity.isFinishing()) return;
            searchActivity.rootLayout.requestFocus();
            KeyboardHelper.hideKeyboard(searchActivity, searchActivity.searchInput);
        } else if (cropActivity.waveformView != null) {
            cropActivity.updateLayout(true);
        }
    }
}
