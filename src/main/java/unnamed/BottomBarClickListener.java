/*
 * Replaces PanelClickListener's click handling with a call to onSlidingHeadClick on the inherited
 * activity, passing the tapped view.
 */
package unnamed;

import android.view.View;

import com.ralvoza.equalizerplayer.MainActivity;

/** A tap on the mini player bar opens the now-playing panel. */
public class BottomBarClickListener extends PanelClickListener {
    public BottomBarClickListener(MainActivity activity) {
        super(activity);
    }

    @Override
    public void onClick(View v) {
        activity.onSlidingHeadClick(v);
    }
}
