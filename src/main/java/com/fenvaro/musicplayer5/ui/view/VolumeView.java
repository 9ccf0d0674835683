/*
 * Reads the music stream volume from AudioManager when built and after each step, keeps it as a
 * percent, and draws a centered bar filled from the bottom. Touches set the stream volume from the
 * touch height. They report onVolumeChanged while dragging and onVolumeSet on release.
 * setVolumeProgress only moves the bar and leaves the stream volume alone.
 */
package com.fenvaro.musicplayer5.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.voilet.musicplaypro.R;

/**
 * Vertical bar showing the music stream volume as 0..100. Key steps and drags change the stream
 * volume; broadcasts from elsewhere only move the bar.
 */
public class VolumeView extends View {
    private final AudioManager audioManager;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;
    private boolean showFloatValue;
    private VolumeChangeListener listener;

    public interface VolumeChangeListener {
        void onVolumeChanged(int progress);

        void onVolumeSet(int progress);
    }

    public VolumeView(Context context) {
        this(context, null);
    }

    public VolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        trackPaint.setColor(context.getResources().getColor(R.color.gray_dark));
        fillPaint.setColor(context.getResources().getColor(R.color.colorAccent));
        textPaint.setColor(context.getResources().getColor(R.color.white));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        // Starts from the current stream volume, so the first draw matches the device.
        progress = streamPercent();
    }

    public void setOnVolumeChangeListener(VolumeChangeListener listener) {
        this.listener = listener;
    }

    public void setShowFloatValue(boolean show) {
        showFloatValue = show;
        invalidate();
    }

    public int getVolumeProgress() {
        return progress;
    }

    public void setVolumeProgress(int progress, boolean fromUser) {
        // Clamps to 0..100; the stream volume is not changed and the listener is not called here.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void stepVolume(boolean up) {
        // RAISE and LOWER move one device step, and flags 0 show no system volume UI. The stream
        // is then re-read, so the bar shows the step actually taken: about 6 or 7 percent on a
        // 15-step stream.
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                up ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, 0);
        setVolumeProgress(streamPercent(), true);
        if (listener != null) listener.onVolumeChanged(progress);
    }

    private int streamPercent() {
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Integer percent, truncated: 7 of 15 gives 46. A max of 0 yields 0 instead of dividing by
        // zero.
        return max > 0 ? audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / max : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no height yet the touch cannot be mapped, so the event is passed back unhandled.
        if (getHeight() == 0) return false;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            // The top edge is 100 and the bottom is 0: y 150 on a height of 600 gives (1 - 0.25) *
            // 100 = 75. Touches beyond the edges are clamped next.
            int percent = Math.round((1f - event.getY() / getHeight()) * 100);
            percent = Math.max(0, Math.min(100, percent));
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Converts the percent back to device steps with rounding: 75% of 15 is 11.25, which
            // becomes 11. The bar keeps the touch percent rather than re-reading the stream, so
            // the two can differ slightly.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(percent * max / 100f), 0);
            setVolumeProgress(percent, true);
            if (listener != null) {
                // Release reports onVolumeSet; down and move report onVolumeChanged.
                if (action == MotionEvent.ACTION_UP) listener.onVolumeSet(progress);
                else listener.onVolumeChanged(progress);
            }
            return true;
        }
        // Other actions, such as cancel, get the default handling.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        // The bar is a quarter of the width, centered horizontally.
        float barW = w / 4;
        float left = (w - barW) / 2;
        canvas.drawRect(left, 0, left + barW, h, trackPaint);
        // The fill's top is h * (100 - progress) / 100: progress 75 on a height of 400 puts it at
        // 100.
        canvas.drawRect(left, h * (100 - progress) / 100f, left + barW, h, fillPaint);
        if (showFloatValue) {
            // The text baseline sits at one text size from the top, so the number shows just under
            // the top edge.
            canvas.drawText(String.valueOf(progress), w / 2, textPaint.getTextSize(), textPaint);
        }
    }
}
