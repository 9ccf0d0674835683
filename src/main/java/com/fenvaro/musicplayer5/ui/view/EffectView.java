/*
 * Draws three vertical bars whose heights follow per-bar levels between 0 and 1, driven by value
 * animators. startLoop builds a repeating set that walks each bar through its own fixed list of
 * levels, while startFlash ends that loop and plays a short 200 ms transition; both do nothing
 * unless the view is VISIBLE. Each animator writes one slot of barLevels through addBarListener
 * and invalidates, and onDraw turns the levels into rectangles sized by onSizeChanged. Detaching
 * from the window drops both animator sets, and when a loop had been built it sets pendingStart so
 * the next attach starts the loop again.
 */
package com.fenvaro.musicplayer5.ui.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import cn.voilet.musicplaypro.R;

import java.util.Arrays;

/**
 * 类描述：自绘界面
 */
public class EffectView extends View {
    private Paint paint;
    private Rect clipRect;
    private int viewWidth;
    private int viewHeight;
    /**
     * Number of bars drawn and the length of barLevels; startLoop and startFlash wire exactly
     * indices 0 to 2, so a different count needs matching animators there.
     */
    private int barCount = 3;
    private int barWidth;
    private int barGap;
    /**
     * Fraction of the view height filled by each bar, written by animator listeners and read by
     * onDraw; on a 100 px tall view a level of 0.8 puts the bar top at 20.
     */
    private float[] barLevels;
    private AnimatorSet loopAnimator;
    private AnimatorSet flashAnimator;
    /**
     * Set on detach when a loop existed, and consumed by onAttachedToWindow to rebuild and start
     * the loop.
     */
    private boolean pendingStart = false;

    public EffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context, attrs);
    }

    /**
     * Adding 0.5 before the int cast rounds positive values to the nearest pixel; 1 dp at density
     * 2.75 gives 3.25, which becomes 3.
     */
    private int dpToPx(float val) {
        Resources res = getContext().getResources();
        final float scale = res.getDisplayMetrics().density;
        return (int) (val * scale + 0.5f);// 四舍五入
    }

    private void initPaints(Context context, AttributeSet attrs) {
        paint = new Paint();
        paint.setColor(context.getResources().getColor(R.color.transBlue));
        clipRect = new Rect();
        barGap = dpToPx(1f);
        // Levels start at zero, so every bar has zero height until an animator updates it.
        barLevels = new float[barCount];
        Arrays.fill(barLevels, 0);
    }

    /**
     * Binds one animator to one bar: each frame stores the animated float in that bar's slot and
     * requests a redraw, so three animators running together cause three invalidations per frame.
     */
    private void addBarListener(ValueAnimator animator, final int barIndex) {
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                barLevels[barIndex] = (float) animation.getAnimatedValue();
                EffectView.this.invalidate();
            }
        });
    }

    /**
     * The first call builds and starts the loop. Later calls start it again if it is not started,
     * for example after startFlash ended it, or resume it if it is already started, since pause
     * and resume exist only from KitKat.
     */
    public void startLoop() {
        if (getVisibility() != VISIBLE) {
            return;
        }
        if (loopAnimator == null) {
            // Each array is a keyframe list of bar levels spread evenly over the set's duration;
            // this bar and the two below each have 26 values.
            ValueAnimator animator0 = ValueAnimator.ofFloat(new float[]{
                    0.2f, 0.8f, 0.1f, 0.1f
                    , 0.3f, 0.1f, 0.2f, 0.8f
                    , 0.7f, 0.2f, 0.4f, 0.9f
                    , 0.7f, 0.6f, 0.1f, 0.3f
                    , 0.1f, 0.4f, 0.1f, 0.8f
                    , 0.7f, 0.9f, 0.5f, 0.6f
                    , 0.3f, 0.1f
            });

            ValueAnimator animator1 = ValueAnimator.ofFloat(new float[]{
                    0.2f, 0.5f, 1, 0.5f
                    , 0.3f, 0.1f, 0.2f, 0.3f
                    , 0.5f, 0.1f, 0.6f, 0.5f
                    , 0.3f, 0.7f, 0.8f, 0.9f
                    , 0.3f, 0.1f, 0.5f, 0.3f
                    , 0.6f, 1f, 0.6f, 0.7f
                    , 0.4f, 0.1f

            });

            ValueAnimator animator2 = ValueAnimator.ofFloat(new float[]{
                    0.6f, 0.5f, 1, 0.6f
                    , 0.5f, 1, 0.6f, 0.5f
                    , 1, 0.5f, 0.6f, 0.7f
                    , 0.2f, 0.3f, 0.1f, 0.5f
                    , 0.4f, 0.6f, 0.7f, 0.1f
                    , 0.4f, 0.3f, 0.1f, 0.4f
                    , 0.3f, 0.7f
            });
            // Each child repeats forever, so the set as a whole never completes by itself.
            animator0.setRepeatCount(ObjectAnimator.INFINITE);
            animator1.setRepeatCount(ObjectAnimator.INFINITE);
            animator2.setRepeatCount(ObjectAnimator.INFINITE);

            addBarListener(animator0, 0);
            addBarListener(animator1, 1);
            addBarListener(animator2, 2);

            loopAnimator = new AnimatorSet();
            loopAnimator.playTogether(animator0, animator1, animator2);
            // The set's duration applies to every child, so each 26-value list spans 5000 ms,
            // which is 25 steps of 200 ms.
            loopAnimator.setDuration(5000);
            // Linear pacing keeps each keyframe step the same length in time.
            loopAnimator.setInterpolator(new LinearInterpolator());
            loopAnimator.start();
        } else {
            if (!loopAnimator.isStarted()) {
                loopAnimator.start();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    loopAnimator.resume();
                }
            }
        }
    }

    /**
     * Ending the loop first keeps its listeners from overwriting the flash values. The flash set
     * is not repeated, so after 200 ms the bars hold their end levels of 0.4, 0.7 and 0.3 until
     * something animates them again.
     */
    public void startFlash() {
        if (getVisibility() != VISIBLE) {
            return;
        }
        if (loopAnimator != null) {
            loopAnimator.end();
        }
        if (flashAnimator == null) {
            ValueAnimator animator0 = ObjectAnimator.ofFloat(0.1f, 0.4f);
            ValueAnimator animator1 = ObjectAnimator.ofFloat(0.1f, 0.7f);
            ValueAnimator animator2 = ObjectAnimator.ofFloat(0.7f, 0.3f);

            addBarListener(animator0, 0);
            addBarListener(animator1, 1);
            addBarListener(animator2, 2);

            flashAnimator = new AnimatorSet();
            flashAnimator.playTogether(animator0, animator1, animator2);
            flashAnimator.setDuration(200);
            flashAnimator.start();
        } else {
            // Restarting the existing set replays it from its start values.
            flashAnimator.start();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (pendingStart) {
            pendingStart = false;
            startLoop();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // startFlash ends a running loop before it is dropped; if the view is not VISIBLE it
        // returns early and the checks below still end the animators.
        startFlash();
        if (loopAnimator != null) {
            pendingStart = true;
            if (loopAnimator.isRunning()) {
                loopAnimator.end();
            }
            // Dropping the reference makes the next startLoop build fresh animators rather than
            // restart these.
            loopAnimator = null;
        }
        if (flashAnimator != null) {
            if (flashAnimator.isRunning()) {
                flashAnimator.end();
            }
            flashAnimator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left;
        int right;
        int top;
        int bottom;

        for (int barIndex = 0; barIndex < barCount; barIndex++) {
            // Bars are laid out left to right from x = 0 and anchored to the bottom. With a 60x90
            // view and a 2 px gap, barWidth is 18, so bar 1 spans x 20 to 38, and a level of 0.5
            // puts its top at 45.
            left = (barWidth + barGap) * barIndex;
            right = left + barWidth;
            bottom = viewHeight;
            // A level of 0 puts top at bottom, giving an empty rectangle; a level of 1 reaches the
            // top edge.
            top = (int) (bottom * (1f - barLevels[barIndex]));
            // 更新要绘制的范围
            clipRect.left = left;
            clipRect.right = right;
            clipRect.top = top;
            clipRect.bottom = bottom;
            // 在该范围内填充颜色
            canvas.drawRect(clipRect, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // Integer division splits the width into three slots and the gap is taken out of each, so
        // three bars plus their gaps fit inside the width.
        barWidth = viewWidth / barCount - barGap;
    }
}
