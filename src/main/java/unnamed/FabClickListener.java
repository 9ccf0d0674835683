/*
 * Opens YoutubeSearchActivity from the genre detail screen and passes the genre's name as the
 * key_work extra. The name is read at click time, so a later change to genresName is picked up.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import fenvaro.youtube.music.activity.GenresDetailActivity;
import fenvaro.youtube.music.activity.YoutubeSearchActivity;

/** Searches the genre's name. */
public class FabClickListener implements View.OnClickListener {

    private final GenresDetailActivity activity;

    public FabClickListener(GenresDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, YoutubeSearchActivity.class);
        intent.putExtra("key_work", activity.genresName);
        activity.startActivity(intent);
    }
}
