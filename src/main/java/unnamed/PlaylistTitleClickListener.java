/*
 * Routes title-bar clicks by view id. The add button asks the playlist activity to show its create
 * dialog, and the back button finishes the activity; any other view does nothing.
 */
package unnamed;

import android.view.View;

import fenvaro.youtube.music.R;
import fenvaro.youtube.music.activity.DefaultPlaylistActivity;

/** The title bar's add button creates a playlist; its back button leaves. */
public class PlaylistTitleClickListener implements View.OnClickListener {

    private final DefaultPlaylistActivity activity;

    public PlaylistTitleClickListener(DefaultPlaylistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_add) activity.showCreateDialog();
        else if (view.getId() == R.id.title_back) activity.finish();
    }
}
