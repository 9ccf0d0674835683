/*
 * Click handler that asks the crop screen to set a marker from the button, passing true for the
 * start marker.
 */
package unnamed;

import android.view.View;

import com.fenvaro.musiclib.ringtone.CropActivity;

/**
 * Puts the start marker at the playing position.
 */
public class SetStartClickListener implements View.OnClickListener {
    private final CropActivity activity;

    public SetStartClickListener(CropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setMarkerByButton(true);
    }
}
