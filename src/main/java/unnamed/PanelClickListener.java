package unnamed;

import android.view.View;

import com.ralvoza.equalizerplayer.MainActivity;

/** Expands or collapses the now-playing panel. */
public class PanelClickListener implements View.OnClickListener {
    protected final MainActivity activity;

    public PanelClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onSlidingHeadClick(v);
    }
}
