package unnamed;

import com.fenvaro.musiclib.ringtone.CropActivity;

import fenvaro.youtube.music.activity.YoutubeSearchActivity;

/**
 * For the search screen, moves the focus off the prefilled search box, so that no keyboard covers
 * the results. For the ringtone cutter, redraws once the touch that moved the focus to a marker
 * has been handled.
 */
public class FocusRunnable implements Runnable {

    private final YoutubeSearchActivity activity;
    private final CropActivity cropActivity;

    public FocusRunnable(YoutubeSearchActivity activity) {
        this.activity = activity;
        this.cropActivity = null;
    }

    public FocusRunnable(CropActivity activity) {
        this.activity = null;
        this.cropActivity = activity;
    }

    @Override
    public void run() {
        if (cropActivity != null) {
            if (cropActivity.waveformView != null) {
                cropActivity.updateLayout(true);
            }
            return;
        }
        if (activity.isFinishing()) return;
        activity.rootLayout.requestFocus();
        KeyboardHelper.hideKeyboard(activity, activity.searchInput);
    }
}
