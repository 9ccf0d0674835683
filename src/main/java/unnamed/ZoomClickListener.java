/*
 * Cycles CropActivity's waveform zoom, then rebuilds the frame fields from the stored seconds and
 * refreshes the buttons and scroll.
 */
package unnamed;

import android.view.View;

import com.fenvaro.musiclib.ringtone.CropActivity;

/**
 * Steps the waveform to the next zoom level, back to the widest after the closest, and keeps the
 * selection on the same seconds.
 */
public class ZoomClickListener implements View.OnClickListener {
    private final CropActivity activity;

    public ZoomClickListener(CropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.waveformView == null || !activity.waveformView.isInitialized()) {
            return;
        }
        if (activity.waveformView.canZoomIn()) {
            activity.waveformView.zoomIn();
        } else {
            // Zooming out until it can't lands on the widest level, so repeated taps cycle through
            // all levels.
            while (activity.waveformView.canZoomOut()) {
                activity.waveformView.zoomOut();
            }
        }
        // Frame positions are in pixels at the current zoom, so they are rebuilt from the seconds,
        // which do not change; totalFrames is updated before the clampFrame calls.
        activity.totalFrames = activity.waveformView.maxPos();
        activity.startFrame = activity.clampFrame(activity.waveformView.secondsToPixels(activity.startSeconds));
        activity.endFrame = activity.clampFrame(activity.waveformView.secondsToPixels(activity.endSeconds));
        activity.updateZoomButtons();
        activity.scrollToStartMarker();
    }
}
