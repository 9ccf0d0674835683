/*
 * Draws a custom horizontal slider: a thin track with end caps, tick dots every step units, and a
 * round thumb placed by progress out of max. Dragging maps the finger's x position to a progress
 * value, mirrored for right-to-left locales, and reports it through OnTempoSeekBarChangeListener.
 * While a drag is active the thumb follows the raw finger position with a translucent halo, and
 * programmatic updates are ignored. Track width comes from the view width minus fixed padding, so
 * drawing and touch mapping both depend on onSizeChanged having run.
 */
package com.fenvaro.musicbase.tempo;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.music.base.ColorIds;
import app.music.base.StyleableIds;

import java.util.Locale;

public class TempoSeekBar extends View {

    public interface OnTempoSeekBarChangeListener {
        void onProgressChanged(TempoSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(TempoSeekBar seekBar);

        void onStopTrackingTouch(TempoSeekBar seekBar);
    }

    private int trackHeight;
    private int thumbRadius;
    private int horizontalPadding;
    private int endRadius;
    private int haloRadius;
    private int trackColor;
    private int touchHaloColor;
    private int thumbColor;
    /**
     * Kept within 0..max by setProgressInternal.
     */
    private int progress = 0;
    private int max = 100;
    private int step = 10;
    private Paint paint;
    private float touchX;
    private float trackWidth;
    private OnTempoSeekBarChangeListener listener;
    private boolean touching;
    /**
     * Makes the first setProgressInternal call notify even when the value equals the default 0;
     * cleared after one notification.
     */
    private boolean forceUpdate = true;

    public TempoSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TempoSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(context, attrs);
    }

    private int dpToPx(float dp) {
        float density = getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel, e.g. 8 dp at density 2.0 gives 16.5, cast to 16.
        return (int) (density * dp + 0.5f);
    }

    private int withAlpha(float alpha, int color) {
        int val = Math.min(255, Math.max(0, (int) (alpha * 255)));
        // Replaces the alpha byte, e.g. alpha 0.5 gives (int) 127.5 = 127, so the halo is the
        // thumb color at about half opacity.
        return (val << 24) + (color & 0x00FFFFFF);
    }

    private void initFromAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.tempoSeekBar);
            progress = a.getInteger(StyleableIds.tempoSeekBarProgress, 0);
            max = a.getInteger(StyleableIds.tempoSeekBarMax, 100);
            step = a.getInteger(StyleableIds.tempoSeekBarStep, 10);
            a.recycle();
        }

        paint = new Paint();
        paint.setAntiAlias(true);

        trackColor = ContextCompat.getColor(context, ColorIds.seekBarTrack);
        thumbColor = ContextCompat.getColor(context, ColorIds.seekBarThumb);
        touchHaloColor = withAlpha(0.5f, thumbColor);

        trackHeight = dpToPx(2);
        endRadius = dpToPx(3);
        thumbRadius = dpToPx(8);
        haloRadius = dpToPx(12);
        horizontalPadding = dpToPx(15);
    }

    private boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    private void setProgressInternal(int progress, boolean fromUser) {
        // During a drag the finger owns the value, so external updates are dropped rather than
        // queued.
        if (touching && !fromUser) {
            return;
        }

        progress = Math.min(Math.max(progress, 0), max);
        // Equal values are not re-reported, which keeps repeated MOVE events at one position from
        // flooding the listener.
        if (this.progress == progress && !forceUpdate) {
            return;
        }

        forceUpdate = false;
        this.progress = progress;
        if (listener != null) {
            listener.onProgressChanged(this, progress, fromUser);
        }
    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(trackColor);
        // The track is centered horizontally and vertically, with horizontalPadding on each side
        // from onSizeChanged.
        float startX = (getWidth() - trackWidth) * 0.5f;
        float top = (getHeight() - trackHeight) * 0.5f;
        float endX = (getWidth() + trackWidth) * 0.5f;
        float bottom = (getHeight() + trackHeight) * 0.5f;
        canvas.drawRect(startX, top, endX, bottom, paint);

        canvas.drawCircle(startX, getHeight() * 0.5f, endRadius, paint);
        canvas.drawCircle(endX, getHeight() * 0.5f, endRadius, paint);

        // Dots mark each step between the two end caps, e.g. max 100 and step 10 give 10 intervals
        // and dots at i = 1..9, i.e. 10% to 90% of the track.
        int circleCount = (int) Math.ceil(max * 1.0f / step);
        for (int i = 1; i < circleCount; i++) {
            float cx;
            if (isRtl()) {
                cx = (getWidth() + trackWidth) * 0.5f - trackWidth * i * step / max;
            } else {
                cx = (getWidth() - trackWidth) * 0.5f + trackWidth * i * step / max;
            }
            canvas.drawCircle(cx, getHeight() * 0.5f, endRadius, paint);
        }

        // While touching, the thumb is drawn at the clamped finger position rather than at the
        // snapped progress, so it moves smoothly between values.
        if (touching) {
            paint.setColor(touchHaloColor);
            canvas.drawCircle(touchX, getHeight() * 0.5f, haloRadius, paint);

            paint.setColor(thumbColor);
            canvas.drawCircle(touchX, getHeight() * 0.5f, thumbRadius, paint);
        } else {
            float cx;
            if (isRtl()) {
                // In RTL, progress 0 sits at the right end and grows leftward.
                cx = (getWidth() + trackWidth) * 0.5f - trackWidth * progress / max;
            } else {
                cx = (getWidth() - trackWidth) * 0.5f + trackWidth * progress / max;
            }
            paint.setColor(thumbColor);
            canvas.drawCircle(cx, getHeight() * 0.5f, thumbRadius, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is fixed to the halo diameter (24 dp), so the largest circle always fits,
        // whatever height the layout asked for.
        setMeasuredDimension(getMeasuredWidth(), haloRadius * 2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // With 15 dp padding per side, a 330 px view at density 1 gives a 300 px track.
        trackWidth = w - horizontalPadding * 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // DOWN only announces a drag; the value changes on the first MOVE, so a tap
                // without movement leaves progress unchanged.
                if (listener != null) listener.onStartTrackingTouch(this); break;

            case MotionEvent.ACTION_MOVE:
                touching = true;

                int newProgress = 0;
                if (trackWidth > 0) {
                    // In RTL layouts the touch position is mirrored before mapping it to progress
                    if (isRtl()) {
                        newProgress = Math.round((getWidth() - event.getX() - (getWidth() - trackWidth) * 0.5f)
                                * max / trackWidth);
                    } else {
                        // With a 330 px view, trackWidth 300 and max 100, x = 165 gives (165 - 15)
                        // * 100 / 300 = 50; positions past the ends are clamped in
                        // setProgressInternal.
                        newProgress = Math.round((event.getX() - (getWidth() - trackWidth) * 0.5f)
                                * max / trackWidth);
                    }
                }

                setProgressInternal(newProgress, true);

                touchX = event.getX();
                // The drawn thumb stays between the track ends even when the finger leaves them.
                touchX = Math.max(touchX, (getWidth() - trackWidth) * 0.5f);
                touchX = Math.min(touchX, (getWidth() + trackWidth) * 0.5f);

                invalidate();
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                touching = false;
                invalidate();
                if (listener != null) listener.onStopTrackingTouch(this);
                break;
        }
        // Always consuming events keeps the MOVE and UP events of the gesture coming to this view.
        return true;
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();

        // Progress is lowered to the new max so the thumb stays on the track.
        if (progress > this.max) {
            progress = this.max;
            setProgress(progress);
        }
    }

    public void setOnSeekBarChangeListener(OnTempoSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setProgress(int progress) {
        setProgressInternal(progress, false);
        invalidate();
    }
}
