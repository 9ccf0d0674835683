/*
 * Text watcher for the crop screen's start or end time field. After each edit it parses and clamps
 * the seconds, stores them and the matching waveform pixel on the activity, then asks for a new
 * layout.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.fenvaro.musiclib.ringtone.CropActivity;

/**
 * Moves the start or end marker to the seconds typed into its field.
 */
class MarkerTextWatcher implements TextWatcher {
    private final CropActivity activity;
    /**
     * True ties this watcher to the start field and marker, false to the end ones; the int start
     * parameters of the two empty callbacks hide this field there.
     */
    private final boolean start;

    MarkerTextWatcher(CropActivity activity, boolean start) {
        this.activity = activity;
        this.start = start;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        EditText input = start ? activity.startTimeInput : activity.endTimeInput;
        // Only edits made while the field has focus count, so text the activity sets on an
        // unfocused field does not come back here, and nothing is converted until the waveform
        // view reports it is initialized.
        if (!input.hasFocus() || activity.waveformView == null || !activity.waveformView.isInitialized()) {
            return;
        }
        double seconds;
        try {
            seconds = activity.clampSeconds(activity.parseSeconds(s.toString()));
        } catch (NumberFormatException e) {
            return;
        }
        if (start) {
            activity.startSeconds = seconds;
            activity.startFrame = activity.waveformView.secondsToPixels(seconds);
        } else {
            activity.endSeconds = seconds;
            activity.endFrame = activity.waveformView.secondsToPixels(seconds);
        }
        activity.updateLayout(true);
    }
}
