/*
 * Adds nothing to RepeatClickListener and only passes the activity up, so all click behaviour
 * lives there.
 */
package unnamed;

import com.ralvoza.equalizerplayer.MainActivity;

/** The repeat button: next repeat mode. */
public class LoopButtonClickListener extends RepeatClickListener {
    public LoopButtonClickListener(MainActivity activity) {
        super(activity);
    }
}
