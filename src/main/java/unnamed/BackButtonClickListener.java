/*
 * Passes a tap on the web page's back button to YoutubeWebActivity.tryGoBack, with the activity it
 * was given.
 */
package unnamed;

import android.view.View;

import fenvaro.musiclibrary.music.activity.YoutubeWebActivity;

public class BackButtonClickListener implements View.OnClickListener {

    private final YoutubeWebActivity activity;

    public BackButtonClickListener(YoutubeWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        YoutubeWebActivity.tryGoBack(activity);
    }
}
