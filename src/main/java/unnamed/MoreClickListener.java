/*
 * Forwards any click to the genres activity's toggleExpand; which view was clicked makes no
 * difference.
 */
package unnamed;

import android.view.View;

import fenvaro.youtube.music.activity.GenresActivity;

public class MoreClickListener implements View.OnClickListener {

    private final GenresActivity activity;

    public MoreClickListener(GenresActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.toggleExpand();
    }
}
