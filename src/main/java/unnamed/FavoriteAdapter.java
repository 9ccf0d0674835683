/*
 * Reuses AllSongsAdapter's list and rows and changes only the tap, which goes to the listener's
 * onFavoriteItemClick with the song and its position.
 */
package unnamed;

import android.content.Context;

import com.ralvoza.equalizerplayer.model.Music;

import java.util.List;

/** The floating player's list of the favourite songs. */
public class FavoriteAdapter extends AllSongsAdapter {
    public FavoriteAdapter(Context context, List<Music> data) {
        super(context, data);
    }

    @Override
    protected void onItemClick(Music music, int position) {
        listener.onFavoriteItemClick(music, position);
    }
}
