/*
 * Applies a tapped preset. Its band levels go to the service through the activity, the shown
 * preset name is updated, and the popup closes if it exists.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.ralvoza.equalizerplayer.MainActivity;

/** Picking a preset puts its levels on the equalizer and closes the preset list. */
public class PopupItemClickListener implements AdapterView.OnItemClickListener {
    private final MainActivity activity;

    public PopupItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the list's own adapter, so the position indexes the rows on screen.
        activity.pushEqToService(((MainActivity.PlaylistAdapter) parent.getAdapter()).getItem(position).getBandLevels());
        activity.updatePresetName();
        if (activity.presetPopup != null) {
            activity.presetPopup.dismiss();
        }
    }
}
