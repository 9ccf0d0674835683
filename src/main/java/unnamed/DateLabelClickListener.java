/*
 * Lyric-page label listener that adds nothing; all of its behavior comes from LyricClickListener.
 */
package unnamed;

import com.ralvoza.equalizerplayer.MainActivity;

/** The song labels of the lyric page toggle it. */
public class DateLabelClickListener extends LyricClickListener {
    public DateLabelClickListener(MainActivity activity) {
        super(activity);
    }
}
