/*
 * Panel callback that sets the static MainActivity.eqEnabled on collapse and expand, then asks the
 * activity to refresh its media state. Slide and anchor events are ignored.
 */
package unnamed;

import android.view.View;

import com.ralvoza.equalizerplayer.MainActivity;
import com.ralvoza.equalizerplayer.slidingUp.SlidingUpPanelLayout;

/** Keeps MainActivity.eqEnabled (the now-playing panel is open) in step with the panel. */
public class SlidingPanelListener implements SlidingUpPanelLayout.PanelSlideListener {
    private final MainActivity activity;

    public SlidingPanelListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
    }

    @Override
    public void onPanelCollapsed(View panel) {
        MainActivity.eqEnabled = false;
        activity.refreshMediaState();
    }

    @Override
    public void onPanelExpanded(View panel) {
        MainActivity.eqEnabled = true;
        activity.refreshMediaState();
        // Lyric visibility is updated only on expand, after the flag has been set to true, so it
        // sees the open state.
        activity.updateLyricVisibility();
    }

    @Override
    public void onPanelAnchored(View panel) {
    }
}
