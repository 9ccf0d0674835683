package unnamed;

import com.ralvoza.equalizerplayer.MainActivity;

/** Play or pause (the middle transport button). */
public class PlayPauseClickListener extends PlayClickListener {
    public PlayPauseClickListener(MainActivity activity) {
        super(activity);
    }
}
