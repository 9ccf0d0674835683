package unnamed;

import fenvaro.youtube.music.activity.YoutubeSearchActivity;

/** Moves the focus off the prefilled search box, so that no keyboard covers the results. */
public class FocusRunnable implements Runnable {

    private final YoutubeSearchActivity activity;

    public FocusRunnable(YoutubeSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) return;
        activity.rootLayout.requestFocus();
        KeyboardHelper.hideKeyboard(activity, activity.searchInput);
    }
}
