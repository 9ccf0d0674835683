/*
 * Reuses the all-songs list as it is and overrides only the tap, which sends the tapped song and
 * its position to the listener's onPlaylistItemClick.
 */
package unnamed;

import android.content.Context;

import com.ralvoza.equalizerplayer.model.Music;

import java.util.List;

/** The floating player's list of the current play queue. */
public class PlaylistAdapter extends AllSongsAdapter {
    public PlaylistAdapter(Context context, List<Music> data) {
        super(context, data);
    }

    @Override
    protected void onItemClick(Music music, int position) {
        listener.onPlaylistItemClick(music, position);
    }
}
