/*
 * The caller first hands over a SoundFile. It then drives the view by passing selection, scroll
 * offset and marker through setParameters and the playback pixel through setPlayback. The view
 * only draws and reports draws and touches to the listener, so the drag logic lives with the
 * listener. The conversion helpers turn seconds and milliseconds into pixels using the file's
 * frame rate and the zoom factor. Zooming invalidates the view, but setParameters and setPlayback
 * do not, so the caller must invalidate after them.
 */
package com.fenvaro.musiclib.ringtone;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import unnamed.SoundFile;

/**
 * Draws the frame gains of a SoundFile, the selection between start and end and the playback
 * line. Positions are in pixels at the current zoom, where zoom level n shows ZOOM_FACTORS[n]
 * pixels per frame.
 */
public class WaveformView extends View {
    public interface WaveformListener {
        void onWaveformDraw();

        void onWaveformTouchStart(float x, float y);

        void onWaveformTouchMove(float x, float y);

        void onWaveformTouchEnd(float y);
    }

    /**
     * Indexed by zoomLevel; the starting level 1 draws one pixel per frame, and level 0 draws one
     * pixel for every two frames.
     */
    private static final double[] ZOOM_FACTORS = {0.5, 1, 2, 4};

    private final Paint selectedPaint = new Paint();
    private final Paint unselectedPaint = new Paint();
    private final Paint linePaint = new Paint();
    private final Paint activeLinePaint = new Paint();
    private final Paint playbackPaint = new Paint();

    private WaveformListener listener;
    private Handler handler;
    private SoundFile soundFile;
    private int[] gains;
    /**
     * setSoundFile starts this at 1, so a file that is silent throughout never divides by zero in
     * onDraw.
     */
    private int maxGain;
    private int zoomLevel = 1;
    private int selectionStart;
    private int selectionEnd;
    private int offset;
    private int halfMarker;
    /**
     * -1 means no playback line is drawn.
     */
    private int playbackPos = -1;
    /**
     * true highlights the start line, false the end line.
     */
    private boolean lineStart = true;

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectedPaint.setColor(Color.parseColor("#FF29B6F6"));
        unselectedPaint.setColor(Color.parseColor("#FF616161"));
        linePaint.setColor(Color.parseColor("#FFBDBDBD"));
        activeLinePaint.setColor(Color.parseColor("#FFFFEB3B"));
        playbackPaint.setColor(Color.parseColor("#FFFF5252"));
        applyDensity(getResources().getDisplayMetrics().density);
    }

    public void setListener(WaveformListener listener) {
        this.listener = listener;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setSoundFile(SoundFile soundFile) {
        this.soundFile = soundFile;
        // setSoundFile must be called before anything is drawn; a non-null gains array is what
        // isInitialized reports.
        gains = soundFile.getFrameGains();
        maxGain = 1;
        for (int gain : gains) {
            maxGain = Math.max(maxGain, gain);
        }
    }

    public void applyDensity(float density) {
        linePaint.setStrokeWidth(density);
        activeLinePaint.setStrokeWidth(2 * density);
        playbackPaint.setStrokeWidth(2 * density);
    }

    public boolean isInitialized() {
        return gains != null;
    }

    private double factor() {
        return ZOOM_FACTORS[zoomLevel];
    }

    public int maxPos() {
        // For example, 1000 frames give 500 pixels at level 0 and 4000 at level 3.
        return gains == null ? 0 : (int) (gains.length * factor());
    }

    public boolean canZoomIn() {
        return zoomLevel < ZOOM_FACTORS.length - 1;
    }

    public boolean canZoomOut() {
        return zoomLevel > 0;
    }

    /**
     * Offset and selection stay as they were in pixels at the old zoom, because the view does not
     * rescale them; the caller must recompute and pass them again.
     */
    public void zoomIn() {
        if (canZoomIn()) {
            zoomLevel++;
            invalidate();
        }
    }

    public void zoomOut() {
        if (canZoomOut()) {
            zoomLevel--;
            invalidate();
        }
    }

    private double framesPerSecond() {
        // Without a file this returns 1 frame per second, so the conversions still return numbers.
        // With 44100 samples per second and 1152 samples per frame it gives about 38.28.
        return soundFile == null ? 1 : soundFile.getSampleRate() / (double) soundFile.getSamplesPerFrame();
    }

    public int secondsToFrames(double seconds) {
        // Adding 0.5 before truncating rounds non-negative values to the nearest integer: 2.5 s at
        // 38.28 fps is 95.7, which becomes 96 frames.
        return (int) (seconds * framesPerSecond() + 0.5);
    }

    public int secondsToPixels(double seconds) {
        return (int) (seconds * framesPerSecond() * factor() + 0.5);
    }

    public double pixelsToSeconds(int pixels) {
        return pixels / (framesPerSecond() * factor());
    }

    public int millisecsToPixels(int msecs) {
        // For example, 1500 ms at 38.28 fps and factor 2 gives 114.8, plus 0.5, which becomes 115
        // pixels.
        return (int) (msecs * framesPerSecond() * factor() / 1000.0 + 0.5);
    }

    public int pixelsToMillisecs(int pixels) {
        return (int) (pixels * 1000.0 / (framesPerSecond() * factor()) + 0.5);
    }

    /**
     * All four values are pixels at the current zoom, and no redraw is requested here.
     */
    public void setParameters(int start, int end, int offset, int halfMarker) {
        selectionStart = start;
        selectionEnd = end;
        this.offset = offset;
        this.halfMarker = halfMarker;
    }

    public void setPlayback(int pos) {
        playbackPos = pos;
    }

    /**
     * Picks which of the two selection lines is drawn highlighted.
     */
    public void setLineStart(boolean lineStart) {
        this.lineStart = lineStart;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (gains != null) {
            int height = getMeasuredHeight();
            int center = height / 2;
            int max = maxPos();
            for (int x = 0; x < getMeasuredWidth(); x++) {
                // Maps screen column x to a waveform pixel so that offset lands halfMarker pixels
                // from the left edge: with offset 300, halfMarker 100 and x 0, pos is 200.
                int pos = offset + x - halfMarker;
                if (pos < 0 || pos >= max) {
                    continue;
                }
                // pos divided by factor maps a pixel back to its frame, so at factor 2 pixels 10
                // and 11 both read frame 5. The gain is scaled to at most center minus 1, using
                // long arithmetic to avoid int overflow. For example, gain 60, maxGain 120 and
                // height 201 give center 100 and half 60*99/120 = 49.
                int half = (int) ((long) gains[(int) (pos / factor())] * (center - 1) / maxGain);
                // The selection is half-open: the start pixel is included and the end pixel is
                // not.
                Paint paint = pos >= selectionStart && pos < selectionEnd ? selectedPaint : unselectedPaint;
                // The extra +1 means a zero gain still draws a one-pixel line at the center.
                canvas.drawLine(x, center - half, x, center + 1 + half, paint);
            }
            // Inverts the same mapping to get a screen x; lines that fall outside the view are
            // clipped by the canvas.
            float startX = selectionStart - offset + halfMarker;
            float endX = selectionEnd - offset + halfMarker;
            canvas.drawLine(startX, 0, startX, height, lineStart ? activeLinePaint : linePaint);
            canvas.drawLine(endX, 0, endX, height, lineStart ? linePaint : activeLinePaint);
            if (playbackPos >= 0) {
                float playX = playbackPos - offset + halfMarker;
                canvas.drawLine(playX, 0, playX, height, playbackPaint);
            }
        }
        // Fires on every draw, even before a SoundFile is set.
        if (listener != null) {
            listener.onWaveformDraw();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no listener, touches get the default View handling.
        if (listener == null) {
            return super.onTouchEvent(event);
        }
        // Actions other than down, move and up, such as cancel, are consumed without any callback.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                listener.onWaveformTouchStart(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                listener.onWaveformTouchMove(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                listener.onWaveformTouchEnd(event.getY());
                break;
        }
        // Once a listener is set, every event is claimed, so the view keeps receiving the whole
        // gesture.
        return true;
    }
}
