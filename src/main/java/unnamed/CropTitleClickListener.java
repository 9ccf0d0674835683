/*
 * Click listener that makes a tap on the crop screen's title act like the back button.
 */
package unnamed;

import android.view.View;

import com.fenvaro.musiclib.ringtone.CropActivity;

public class CropTitleClickListener implements View.OnClickListener {
    private final CropActivity activity;

    public CropTitleClickListener(CropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
