/*
 * A vertical seek bar that draws a centered track, an accent-colored part filled up from the
 * bottom in proportion to progress/max, a thumb bitmap and an optional short-lived label above the
 * thumb. Every progress change goes through setProgressInternal, which clamps to [0, max], stores
 * the value, notifies OnProgressChangedListener and invalidates; setProgress, setProgressAnimated,
 * setMax and touch dragging all feed it. onSizeChanged derives the track length and the thumb's
 * vertical range from the view size, and both drawing and the touch-to-progress mapping use those
 * values. The animatingProgress flag decides whether onStopTrackingTouch follows each change:
 * drags and animated moves set it, and touch down, touch up and reaching an animation's target
 * clear it.
 */
package com.fenvaro.musicplayer5.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.voilet.musicplaypro.R;

import com.fenvaro.musicplayer5.StyleableIds;

import lib.common.ui.utils.DisplayUtils;

public class EqVerticalSeekbar extends View {
    private int padding;//与View上下左右的边距
    private int trackColor;//轨道未选中的颜色
    private int accentColor;//轨道选中的颜色
    private int disabledColor;
    private int viewWidth;
    private int viewHeight;
    private float strokeWidth;//轨道的宽度
    private int trackLength;//轨道的长度
    private Paint trackPaint;
    private TextPaint textPaint;
    /**
     * True only when ACTION_DOWN landed on the thumb; ACTION_MOVE changes progress only while it
     * is set.
     */
    private boolean touching;
    /**
     * True while dragging; passed to the listener with each change and used by onDraw to pick the
     * pressed thumb bitmap.
     */
    private boolean fromUser;
    /**
     * Starts below the valid range so the first in-range value, 0 included, counts as a change and
     * reaches the listener; getPrecentage treats it as 0.
     */
    private int progress = -1;
    private int max = 100;
    private Bitmap thumbBitmap;
    private Bitmap thumbPressedBitmap;
    private Bitmap thumbDisabledBitmap;
    private float thumbHeight;
    private float thumbTopMin;
    /**
     * Thumb top positions for full and zero progress; a larger progress moves the thumb toward
     * thumbTopMin.
     */
    private float thumbTopMax;
    private float dragRange;// = thumbTopMax-thumbTopMin


    /**
     * Label drawn above the thumb; set by setValue and cleared to null 500 ms later.
     */
    private String text = "";
    private ValueAnimator progressAnimator;
    /**
     * While true, progress changes notify onProgressChanged without a following
     * onStopTrackingTouch.
     */
    private boolean animatingProgress;

    public EqVerticalSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EqVerticalSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Index 0 of StyleableIds.primaryAttrs is read as an integer max, falling back to 100.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.primaryAttrs);
            max = typedArray.getInteger(0, 100);
            typedArray.recycle();
        }

        trackColor = context.getResources().getColor(R.color.black);
        disabledColor = context.getResources().getColor(R.color.black);
        accentColor = context.getResources().getColor(R.color.colorAccent);
        padding = DisplayUtils.dpToPx(context, 10);
        strokeWidth = DisplayUtils.dpToPx(context, 8);
        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setColor(trackColor);
        textPaint = new TextPaint();
        textPaint.setTextSize(DisplayUtils.spToPx(getContext(), 16));
        textPaint.setColor(context.getResources().getColor(R.color.white));
        textPaint.setAntiAlias(true);

        // Thumb drawables are rasterized once here; onSizeChanged and onDraw depend on thumbBitmap
        // being non-null.
        thumbDisabledBitmap = drawableToBitmap(context.getResources().getDrawable(R.drawable.panseekbutton_off));
        thumbBitmap = drawableToBitmap(context.getResources().getDrawable(R.drawable.panseekbutton));
        thumbPressedBitmap = drawableToBitmap(context.getResources().getDrawable(R.drawable.panseekbutton));
    }

    /**
     * Only y is tested, so a touch at any x counts. The hit band reaches one thumb height above
     * and below the thumb top: with thumbTop 100 and thumbHeight 40, y from 60 to 140 (exclusive)
     * hits.
     */
    private boolean isThumbHit(float x, float y) {
        float thumbTop = thumbTopMax - dragRange * getPrecentage();
        return y > thumbTop - thumbHeight && y < thumbTop + thumbHeight;
    }

    /**
     * Pulls progress down to max in place, then returns progress/max; progress 30 with max 120
     * gives 0.25. A progress or max of zero or less yields 0.
     */
    private float getPrecentage() {
        if (progress > max) {
            progress = max;
        }
        if (progress > 0 && max > 0) {
            return progress * 1f / max;
        }
        return 0;
    }

    /**
     * Posted by setValue so the label hides 500 ms after the latest call.
     */
    private Runnable clearTextRunnable = new Runnable() {
        @Override
        public void run() {
            text = null;
            invalidate();
        }
    };

    private void setProgressInternal(int newProgress) {
        // Clamps into [0, max]: with max 100, a request of 150 becomes 100 and -5 becomes 0. An
        // unchanged value notifies nobody and skips the redraw.
        int targetProgress = Math.min(Math.max(newProgress, 0), max);
        if (this.progress != targetProgress) {
            this.progress = targetProgress;
            if (progressListener != null) {
                progressListener.onProgressChanged(this, targetProgress, fromUser);
                if (!animatingProgress) {
                    progressListener.onStopTrackingTouch(this);
                }
            }
            invalidate();
        }
    }

    /**
     * Uses the drawable's intrinsic size; opaque drawables get RGB_565 and anything with
     * transparency gets ARGB_8888 so alpha is kept. Bitmap.createBitmap throws for a width or
     * height of zero or less, which is what getIntrinsicWidth returns for drawables without a
     * fixed size.
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable == null) {
            return null;
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The animated path cancels any earlier animation and counts from the current progress to the
     * target over 500 ms, sending each integer step through setProgressInternal; the direct path
     * applies the value at once.
     */
    public void setProgressAnimated(final int progress, boolean withAnim) {
        if (withAnim) {
            animatingProgress = true;
            if (progressAnimator != null) {
                progressAnimator.cancel();
            }
            progressAnimator = ValueAnimator.ofInt(this.progress, progress);
            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int newProgress = (int) animation.getAnimatedValue();
                    // This compares against the final parameter, the target, not the field, so the
                    // flag clears on the frame that reaches the target and only that change is
                    // followed by onStopTrackingTouch.
                    if (newProgress == progress) {
                        animatingProgress = false;
                    }
                    setProgressInternal(newProgress);
                }
            });
            progressAnimator.setDuration(500).start();
        } else {
            setProgressInternal(progress);
        }
    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ending jumps the animator to its final value, so the target progress is still applied
        // when the view leaves the window.
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.end();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //中间轴 从(x,y)到(x,y)  x: 0.5*width  y1:padding, y2:viewHeight-padding
        trackPaint.setColor(trackColor);
        // The full track runs from padding to viewHeight - padding; the round cap extends each end
        // by half the stroke width.
        canvas.drawLine(viewWidth * 0.5f, padding, viewWidth * 0.5f, viewHeight - padding, trackPaint);

        //已经选择轴 从(x,y)到(x,y)  x: 0.5*width  y1:viewHeight-padding-进度*总长, y2:viewHeight-padding
        trackPaint.setColor(isEnabled() ? accentColor : disabledColor);
        // The filled part grows up from the bottom: height 200 and padding 10 give trackLength
        // 180, so progress 50 of 100 fills from y 100 down to 190.
        canvas.drawLine(viewWidth * 0.5f, viewHeight - padding - (trackLength * getPrecentage())
                , viewWidth * 0.5f, viewHeight - padding, trackPaint);

        //计算Y坐标值
        float thumbTop = Math.min(Math.max(thumbTopMax - dragRange * getPrecentage(), thumbTopMin), thumbTopMax);
        float thumbLeft = viewWidth * 0.5f - thumbBitmap.getWidth() * 0.5f;
        if (isEnabled()) {
            if (fromUser) {
                canvas.drawBitmap(thumbPressedBitmap, thumbLeft, thumbTop, null);
            } else {
                canvas.drawBitmap(thumbBitmap, thumbLeft, thumbTop, null);
            }
        } else {
            canvas.drawBitmap(thumbDisabledBitmap, thumbLeft, thumbTop, null);
        }

        if (!TextUtils.isEmpty(text)) {
            float textLength = textPaint.measureText(text);
            float textLeft = (getWidth() - textLength) * 0.5f;//文本X坐标居中
            // thumbTop - padding 文本在滑块的上面
            float textTop = Math.max(thumbTop - padding, thumbTopMin + thumbHeight);//文本Y坐标在滑块的上方
            canvas.drawText(text, textLeft, textTop, textPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        //计算轨道长度
        trackLength = viewHeight - 2 * padding;
        // Sizing depends on the thumb bitmap; with height 200, padding 10, stroke 8 and thumb 40,
        // spaceTop is 4, thumbTopMax is 158, thumbTopMin is 2 and dragRange is 156.
        thumbHeight = thumbBitmap.getHeight();
        float spaceTop = thumbHeight * 0.1f;//滑块绘制需要留点空白
        thumbTopMax = viewHeight - padding + strokeWidth / 2 - thumbHeight + spaceTop;
        thumbTopMin = padding - strokeWidth / 2 - spaceTop;
        dragRange = thumbTopMax - thumbTopMin;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar reports the touch and returns false, so it receives no further events of
        // that gesture.
        if (!isEnabled()) {
            if (progressListener != null) {
                progressListener.onTouchDisabled();
            }
            return false;
        }
        int action = event.getAction();
        switch (action) {
            // Each gesture starts with cleared flags. A thumb hit stops the parent from
            // intercepting, so a scrolling parent cannot take the drag.
            case MotionEvent.ACTION_DOWN:
                fromUser = false;
                touching = false;
                animatingProgress = false;
                if (isThumbHit(event.getX(), event.getY())) {
                    touching = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            // Progress is measured from the thumb center at zero progress. With the sizes above
            // that center is 178, so a touch at y 100 is 78 px up, 78 / 156 = 0.5, which gives 50
            // of 100.
            case MotionEvent.ACTION_MOVE:
                fromUser = true;
                animatingProgress = true;
                if (touching) {
                    float thumbCenter = thumbTopMax + thumbHeight / 2;
                    float yOffset = thumbCenter - event.getY();
                    float precentage = yOffset / dragRange;
                    // The cast truncates, and touches below the zero position give negative values
                    // that are clamped to 0.
                    int newProgress = (int) (max * precentage);
                    newProgress = Math.max(newProgress, 0);
                    newProgress = Math.min(newProgress, max);
                    setProgressInternal(newProgress);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                fromUser = false;
                animatingProgress = false;
                if (progressListener != null) {
                    // The stop callback fires on every release or cancel, even when no drag moved
                    // the thumb.
                    progressListener.onStopTrackingTouch(this);
                }
                invalidate();
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // Returning true for enabled bars keeps the whole gesture coming to this view.
        return true;
    }


    public void setFromUser(boolean fromUser) {
        this.fromUser = fromUser;
    }

    public void setMax(int max) {
        this.max = max;
        postInvalidate();
        // A smaller max pulls progress down to it right away.
        if (progress > this.max) {
            progress = this.max;
            setProgressInternal(this.max);
        }
    }

    private OnProgressChangedListener progressListener;

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.progressListener = listener;
    }

    public void setProgress(int progress) {
        setProgressAnimated(progress, false);
    }

    public void setValue(String txt) {
        text = txt;
        invalidate();
        // Removing the pending clear before reposting means the label disappears 500 ms after the
        // latest call, not the first.
        removeCallbacks(clearTextRunnable);
        postDelayed(clearTextRunnable, 500);
    }

    /**
     * onProgressChanged reports each accepted value with the current fromUser flag;
     * onStopTrackingTouch comes on release and after non-animated changes; onTouchDisabled reports
     * touches on a disabled bar.
     */
    public interface OnProgressChangedListener {

        void onTouchDisabled();

        void onStopTrackingTouch(EqVerticalSeekbar eqVerticalSeekbar);

        void onProgressChanged(EqVerticalSeekbar eqVerticalSeekbar, int progress, boolean fromUser);
    }
}
