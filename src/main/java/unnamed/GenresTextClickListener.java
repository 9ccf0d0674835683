/*
 * Inherits all behaviour from LyricClickListener unchanged, bound to the same MainActivity.
 */
package unnamed;

import com.ralvoza.equalizerplayer.MainActivity;

/** The song labels of the lyric page toggle it. */
public class GenresTextClickListener extends LyricClickListener {
    public GenresTextClickListener(MainActivity activity) {
        super(activity);
    }
}
