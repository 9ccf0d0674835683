/*
 * Click listener that only forwards to MainActivity.showLyricPanel; that method decides whether
 * the panel shows or hides.
 */
package unnamed;

import android.view.View;

import com.ralvoza.equalizerplayer.MainActivity;

/** Shows or hides the lyric page. */
public class LyricClickListener implements View.OnClickListener {
    protected final MainActivity activity;

    public LyricClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showLyricPanel();
    }
}
