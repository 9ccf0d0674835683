/*
 * Polls the crop screen's frame fields and reposts itself on the screen's handler each time, so
 * the loop lasts until that handler field is null. The last-written frames are kept apart from the
 * live ones. A field the user is editing is therefore skipped, and then caught up on the first
 * tick after it loses focus.
 */
package unnamed;

import com.fenvaro.musiclib.ringtone.CropActivity;

/**
 * Every 100 ms, writes the marker times into the time fields that the user is not editing, when
 * a marker has moved since the last write.
 */
public class UpdateRunnable implements Runnable {
    private final CropActivity activity;

    public UpdateRunnable(CropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.waveformView != null && activity.waveformView.isInitialized()) {
            if (activity.startFrame != activity.lastStartFrame && !activity.startTimeInput.hasFocus()) {
                activity.startTimeInput.setText(activity.frameToSeconds(activity.startFrame) + "");
                activity.lastStartFrame = activity.startFrame;
            }
            if (activity.endFrame != activity.lastEndFrame && !activity.endTimeInput.hasFocus()) {
                activity.endTimeInput.setText(activity.frameToSeconds(activity.endFrame) + "");
                activity.lastEndFrame = activity.endFrame;
            }
        }
        // Reposts even while the waveform is not ready, so the fields start updating as soon as it
        // is.
        if (activity.handler != null) {
            activity.handler.postDelayed(this, 100L);
        }
    }
}
