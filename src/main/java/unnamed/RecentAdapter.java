/*
 * Reuses AllSongsAdapter's rows and sends a tapped song with its list position to the listener's
 * onRecentItemClick.
 */
package unnamed;

import android.content.Context;

import com.ralvoza.equalizerplayer.model.Music;

import java.util.List;

/** The floating player's list of the songs added in the last weeks. */
public class RecentAdapter extends AllSongsAdapter {
    public RecentAdapter(Context context, List<Music> data) {
        super(context, data);
    }

    @Override
    protected void onItemClick(Music music, int position) {
        listener.onRecentItemClick(music, position);
    }
}
