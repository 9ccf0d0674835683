/*
 * Serves both toolbar icons, told apart by view id: iv_back finishes the search screen and
 * iv_action submits the typed query. Taps on any other view are ignored.
 */
package unnamed;

import android.view.View;

import fenvaro.youtube.music.R;
import fenvaro.youtube.music.activity.YoutubeSearchActivity;

/** Back leaves the search screen; the action button submits the query. */
public class SearchClickListener implements View.OnClickListener {

    private final YoutubeSearchActivity activity;

    public SearchClickListener(YoutubeSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) activity.finishActivity();
        else if (view.getId() == R.id.iv_action) activity.submitSearch();
    }
}
