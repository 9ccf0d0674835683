/*
 * Handles clicks in the now-playing popup menu by item id, acting on the song ServiceBinder
 * reports as current. It returns true for every id it handles so the menu treats the click as
 * consumed, and false otherwise.
 */
package unnamed;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.ralvoza.equalizerplayer.MainActivity;
import com.ralvoza.equalizerplayer.R;

/**
 * The "more" menu of the now-playing panel: add the song to a playlist (id 3, the playlist in the
 * item's intent) or to a new one (id 4), edit its tags, delete it, share it.
 */
public class MoreMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    private final MainActivity activity;
    private final ListAdapter menu;

    public MoreMenuItemClickListener(MainActivity activity, ListAdapter menu) {
        this.activity = activity;
        this.menu = menu;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The id is stored on PopupState.INSTANCE before anything else, even for ids that go
        // unhandled.
        PopupState.INSTANCE.lastItemId = item.getItemId();
        long songId = ServiceBinder.getCurrentAudioId();
        if (item.getItemId() == 3) {
            // The target playlist id comes from the "playlist" long extra of the item's intent; a
            // missing extra gives 0.
            PlaylistDialogs.addToPlaylist(activity, songId, item.getIntent().getLongExtra("playlist", 0L));
        } else if (item.getItemId() == 4) {
            // Creating a new playlist is left to the activity's options-menu handling.
            activity.onOptionsItemSelected(item);
        } else if (item.getItemId() == R.id.menu_edit_tags) {
            TrackInfo song = ServiceBinder.getSongInfo(activity, songId);
            activity.showEditDialog(songId, song.album, song.artist, song.title, song.path, 0, 0);
        } else if (item.getItemId() == R.id.menu_delete) {
            activity.showDeleteDialog();
        } else if (item.getItemId() == R.id.menu_share) {
            // Share reuses the activity's share listener and passes a null view.
            activity.shareClickListener.onClick(null);
        } else {
            return false;
        }
        return true;
    }
}
