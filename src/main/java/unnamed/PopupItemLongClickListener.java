/*
 * On a long press, deletes a user preset through the repository, reloads all presets and puts a
 * new adapter on the list.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.ralvoza.equalizerplayer.MainActivity;

/** A long press on a preset the user saved deletes it. */
public class PopupItemLongClickListener implements AdapterView.OnItemLongClickListener {
    private final MainActivity activity;

    public PopupItemLongClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        PlaylistItem item = (PlaylistItem) parent.getItemAtPosition(position);
        // Built-in presets are left alone, and returning false leaves the long press unconsumed.
        if (!item.isCustom()) {
            return false;
        }
        activity.playlistRepository.remove(activity, item);
        activity.playlistItems = activity.playlistRepository.loadPlaylistItems(activity);
        activity.playlistListView.setAdapter(new MainActivity.PlaylistAdapter(activity, activity.playlistItems));
        // True tells the list the long press was handled.
        return true;
    }
}
