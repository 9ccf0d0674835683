/*
 * Adds no code of its own: every click is handled by LyricClickListener with the same main
 * activity.
 */
package unnamed;

import com.ralvoza.equalizerplayer.MainActivity;

/** The song labels of the lyric page toggle it. */
public class AlbumLabelClickListener extends LyricClickListener {
    public AlbumLabelClickListener(MainActivity activity) {
        super(activity);
    }
}
