/*
 * Binds MarkerTextWatcher to the given CropActivity, with its flag always set to true.
 */
package unnamed;

import com.fenvaro.musiclib.ringtone.CropActivity;

public class StartTextWatcher extends MarkerTextWatcher {
    public StartTextWatcher(CropActivity activity) {
        super(activity, true);
    }
}
