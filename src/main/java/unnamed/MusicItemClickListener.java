/*
 * Has one callback per list, each given the tapped song and its row, so the handler knows which
 * list was tapped.
 */
package unnamed;

import com.ralvoza.equalizerplayer.model.Music;

/** Taps on the rows of the floating player's four lists. */
public interface MusicItemClickListener {
    void onAllSongsItemClick(Music music, int position);

    void onPlaylistItemClick(Music music, int position);

    void onRecentItemClick(Music music, int position);

    void onFavoriteItemClick(Music music, int position);
}
