/*
 * Row click listener that hands the tapped row and type index 2 to the crop screen's
 * toggleSelection.
 */
package unnamed;

import android.view.View;
import android.widget.RelativeLayout;

import com.fenvaro.musiclib.ringtone.CropActivity;

/**
 * Save dialog row that chooses (or, tapped again, clears) the alarm as the sound to set.
 */
public class DialogDecrementClickListener implements View.OnClickListener {
    private final CropActivity activity;

    public DialogDecrementClickListener(CropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The clicked view must be a RelativeLayout, or the cast throws ClassCastException.
        activity.toggleSelection((RelativeLayout) v, 2);
    }
}
