/*
 * Row click listener that hands the tapped row and type index 1 to the crop screen's
 * toggleSelection.
 */
package unnamed;

import android.view.View;
import android.widget.RelativeLayout;

import com.fenvaro.musiclib.ringtone.CropActivity;

/**
 * Save dialog row that chooses (or, tapped again, clears) the notification as the sound to set.
 */
public class DialogIncrementClickListener implements View.OnClickListener {
    private final CropActivity activity;

    public DialogIncrementClickListener(CropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The clicked view must be a RelativeLayout, or the cast throws ClassCastException.
        activity.toggleSelection((RelativeLayout) v, 1);
    }
}
