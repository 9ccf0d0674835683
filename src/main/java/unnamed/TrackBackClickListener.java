/*
 * Closes the track list activity on click, the way a back button would.
 */
package unnamed;

import android.view.View;

import fenvaro.youtube.music.activity.DefaultTrackListActivity;

public class TrackBackClickListener implements View.OnClickListener {

    private final DefaultTrackListActivity activity;

    public TrackBackClickListener(DefaultTrackListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
