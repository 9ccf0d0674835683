package unnamed;

import com.ralvoza.equalizerplayer.MainActivity;

/** A tap on the next button skips to the next song. */
public class NextRepeatClickListener extends NextClickListener {
    public NextRepeatClickListener(MainActivity activity) {
        super(activity);
    }
}
