/*
 * A MarkerTextWatcher bound to the cutter activity, with its boolean argument fixed to false.
 */
package unnamed;

import com.fenvaro.musiclib.ringtone.CropActivity;

public class EndTextWatcher extends MarkerTextWatcher {
    public EndTextWatcher(CropActivity activity) {
        super(activity, false);
    }
}
