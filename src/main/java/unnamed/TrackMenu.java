/*
 * show builds a PopupMenu with fixed item ids 1 to 7 and one click handler that switches on those
 * ids. Each branch works through ServiceBinder, the content resolver or a dialog, then calls back
 * the TrackMenuListener so the list redraws or drops the row. tracks and position are captured
 * when the menu opens, so the list must not shift before an item is picked.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import com.fenvaro.musicplayer5.helper.PlayQueueManager;
import com.fenvaro.musicplayer5.model.MusicInfo;
import com.ralvoza.equalizerplayer.R;
import com.ralvoza.equalizerplayer.model.Music;
import com.ralvoza.equalizerplayer.ui.InternetArtWorkActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * The menu of one row of a song list: play from it, add it to a playlist, favourite it, edit its
 * tags, find its album art, remove it from the playlist or play queue shown, or delete it. The list is told
 * what changed.
 */
public class TrackMenu {
    /**
     * The list's side of the menu: removeTrack drops a row, refreshItem redraws one, and
     * updateTrackInfo applies edited tags to one.
     */
    public interface TrackMenuListener {
        void removeTrack(int position);

        void refreshItem(int position);

        void updateTrackInfo(int position, String title, String album, String artist);
    }

    public static void show(Activity activity, View anchor, ArrayList<Music> tracks, int position, String playlist, TrackMenuListener listener) {
        // Read once here; every branch uses this same object, so favourite and tag changes act on
        // the entry the menu was opened for.
        Music music = tracks.get(position);
        PopupMenu menu = new PopupMenu(activity, anchor);
        menu.getMenu().add(0, 1, 0, R.string.play_selection);
        menu.getMenu().add(0, 2, 0, R.string.add_to_playlist);
        menu.getMenu().add(0, 3, 0, R.string.favorite);
        menu.getMenu().add(0, 4, 0, R.string.edit_tags);
        menu.getMenu().add(0, 5, 0, R.string.search_album_art);
        // Removal is offered only for a numeric playlist id or the play queue, the two cases
        // branch 6 handles. Digits are parsed as a playlist id, and "nowplaying" edits the queue.
        // Example: "recentlyadded" gets no removal item.
        if (playlist != null && (playlist.matches("\\d+") || playlist.equals("nowplaying"))) {
            menu.getMenu().add(0, 6, 0, R.string.remove_from_playlist);
        }
        menu.getMenu().add(0, 7, 0, R.string.delete_item);
        menu.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case 1:
                    // Plays the whole shown list from the chosen row, so playback follows the
                    // list's order.
                    long[] ids = new long[tracks.size()];
                    for (int i = 0; i < ids.length; i++) {
                        ids[i] = tracks.get(i).getId();
                    }
                    ServiceBinder.playAll(activity, ids, position, false);
                    break;
                case 2:
                    PlaylistDialogs.showAddToPlaylist(activity, music.getPath(), music.getId());
                    break;
                case 3:
                    // The flag on the entry flips first, then the store is told the new value, so
                    // refreshItem redraws the new state.
                    music.setFavorite(!music.isFavorite());
                    if (music.isFavorite()) {
                        ServiceBinder.addFavorite(music.getId());
                    } else {
                        ServiceBinder.removeFavorite(music.getId());
                    }
                    listener.refreshItem(position);
                    break;
                case 4:
                    editTags(activity, music, position, listener);
                    break;
                case 5:
                    activity.startActivity(new Intent(activity, InternetArtWorkActivity.class)
                            .putExtra("title", music.getAlbum()).putExtra("id", music.getAlbumId()));
                    break;
                case 6:
                    // playlist cannot be null here, because item 6 exists only when the check
                    // above passed.
                    if (playlist.equals("nowplaying")) {
                        removeFromQueue(position);
                    } else {
                        ServiceBinder.removeFromPlaylist(activity, new long[]{music.getId()}, Long.parseLong(playlist));
                    }
                    // Called for both branches after the removal request, whatever that request
                    // did.
                    listener.removeTrack(position);
                    break;
                case 7:
                    new AlertDialog.Builder(activity)
                            .setMessage(music.getTitle())
                            .setNegativeButton(R.string.cancel, null)
                            .setPositiveButton(R.string.delete_item, (dialog, which) -> {
                                // Deletes the media store row by id, then the file itself when a
                                // path is known. The row leaves the list either way.
                                Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, music.getId());
                                activity.getContentResolver().delete(uri, null, null);
                                if (music.getPath() != null) {
                                    new File(music.getPath()).delete();
                                }
                                listener.removeTrack(position);
                            })
                            .show();
                    break;
            }
            return true;
        });
        menu.show();
    }

    /** The song leaves the play queue; the one playing stays the one playing. */
    private static void removeFromQueue(int position) {
        MusicInfo queue = PlayQueueManager.getInstance().getQueue();
        // A position outside the queue is ignored, so a stale index leaves the queue untouched.
        if (queue != null && position < queue.getMusics().size()) {
            queue.getMusics().remove(position);
            // Removing a song before the playing one shifts that song down by one, so the index is
            // lowered to keep pointing at it. Example: playing index 5, removing index 2 gives 4.
            if (position < queue.getPosition()) {
                queue.setPosition(queue.getPosition() - 1);
            }
        }
    }

    private static void editTags(Activity activity, Music music, int position, TrackMenuListener listener) {
        // Three plain fields, in title, album, artist order, prefilled with the current tags.
        EditText title = new EditText(activity);
        EditText album = new EditText(activity);
        EditText artist = new EditText(activity);
        title.setText(music.getTitle());
        album.setText(music.getAlbum());
        artist.setText(music.getArtist());
        LinearLayout fields = new LinearLayout(activity);
        fields.setOrientation(LinearLayout.VERTICAL);
        fields.addView(title);
        fields.addView(album);
        fields.addView(artist);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.edit_tags)
                .setView(fields)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Audio.Media.TITLE, title.getText().toString());
                    values.put(MediaStore.Audio.Media.ALBUM, album.getText().toString());
                    values.put(MediaStore.Audio.Media.ARTIST, artist.getText().toString());
                    // The media store row is updated first, then the list gets the same text, so
                    // the row shows the edit without a reload.
                    activity.getContentResolver().update(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            music.getId()), values, null, null);
                    listener.updateTrackInfo(position, title.getText().toString(), album.getText().toString(), artist.getText().toString());
                })
                .show();
    }
}
