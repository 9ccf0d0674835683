/*
 * On click, saves the equalizer's current custom levels as a new user preset and rebuilds the
 * preset list with a fresh adapter.
 */
package unnamed;

import android.view.View;

import com.ralvoza.equalizerplayer.MainActivity;

/** The plus button of the preset list keeps the equalizer as it is now as a preset of the user's. */
public class PopupDeleteListener implements View.OnClickListener {
    private final MainActivity activity;

    public PopupDeleteListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        EqualizerEntity entity = activity.getCustomEqualizerEntity();
        // With no values there is nothing to store, so nothing is saved or reloaded.
        if (entity.getValues() == null) {
            return;
        }
        activity.playlistRepository.save(activity, entity);
        // Reloading puts the new entry last, after the built-in presets.
        activity.playlistItems = activity.playlistRepository.loadPlaylistItems(activity);
        activity.playlistListView.setAdapter(new MainActivity.PlaylistAdapter(activity, activity.playlistItems));
    }
}
