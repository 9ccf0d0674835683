/*
 * Adds nothing to LyricClickListener, so a tap on the artist text acts exactly like the lyric
 * listener.
 */
package unnamed;

import com.ralvoza.equalizerplayer.MainActivity;

/** The song labels of the lyric page toggle it. */
public class ArtistTextClickListener extends LyricClickListener {
    public ArtistTextClickListener(MainActivity activity) {
        super(activity);
    }
}
