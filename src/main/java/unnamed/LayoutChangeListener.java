/*
 * Global-layout listener that lays out the crop screen's markers again when the waveform view's
 * measured width changes.
 */
package unnamed;

import android.view.ViewTreeObserver;

import com.fenvaro.musiclib.ringtone.CropActivity;

/**
 * Lays the markers out again when the waveform's width changes.
 */
public class LayoutChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final CropActivity activity;

    public LayoutChangeListener(CropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // Global layout fires on every layout pass. Comparing against the stored width limits
        // updateLayout to real width changes, so any relayout that updateLayout itself causes does
        // not loop.
        if (activity.waveformView != null && activity.waveformWidth != activity.waveformView.getMeasuredWidth()) {
            activity.waveformWidth = activity.waveformView.getMeasuredWidth();
            activity.updateLayout(true);
        }
    }
}
