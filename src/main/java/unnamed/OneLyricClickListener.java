package unnamed;

import com.ralvoza.equalizerplayer.MainActivity;

/** A tap on the one-line lyric shows the lyric page. */
public class OneLyricClickListener extends LyricClickListener {
    /**
     * Adds nothing to LyricClickListener, so a tap behaves exactly as on the full lyric.
     */
    public OneLyricClickListener(MainActivity activity) {
        super(activity);
    }
}
