/*
 * Lyric-page label listener that adds nothing; all of its behavior comes from LyricClickListener.
 */
package unnamed;

import com.ralvoza.equalizerplayer.MainActivity;

/** The song labels of the lyric page toggle it. */
public class DiscTextClickListener extends LyricClickListener {
    public DiscTextClickListener(MainActivity activity) {
        super(activity);
    }
}
