/*
 * Displays a drawable through an explicit matrix so it can be fitted, pinch-zoomed, panned and
 * animated. On the first global layout after attachment the drawable is centered and shrunk to
 * fit, and that fit becomes the minimum scale; pinch zoom stays between it and 4x, recentering
 * after each step. Touches go first to a double-tap detector, then to the scale detector, then to
 * a drag handler that pans by the average pointer movement and clamps edges. The matrix and
 * zooming flag are shared with ZoomAnimation and exposed through static accessors.
 */
package com.fenvaro.musicwidgetlib.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatImageView;

import unnamed.DoubleTapListener;

public class ZoomImageView extends AppCompatImageView
        implements ViewTreeObserver.OnGlobalLayoutListener, View.OnTouchListener, ScaleGestureDetector.OnScaleGestureListener {

    private static final float MAXIMUM_SCALE = 4.0f;

    /**
     * True until onGlobalLayout fits a non-null drawable; later layouts leave the matrix alone.
     */
    public boolean needsInitialFit = true;
    /**
     * Fit scale from the first layout and lower bound for pinch zoom; it stays 1 when the drawable
     * already fits, so small images are not enlarged at start.
     */
    public float minScale = 1;
    public GestureDetector gestureDetector;
    public ScaleGestureDetector scaleDetector = null;
    /**
     * Pointer count of the previous event; a change resets the drag baseline, and up or cancel
     * sets it to 0.
     */
    public int pointerCount;

    /**
     * Average pointer position of the previous event, from which each drag delta is measured.
     */
    public float lastFocusX, lastFocusY;

    /**
     * Recomputed at each drag: false on an axis where the image is narrower than the view, which
     * also stops clampTranslation on that axis.
     */
    public boolean canScrollVertically = true, canScrollHorizontally = true;
    /**
     * Becomes true once movement from the baseline reaches touchSlop, so small jitter does not
     * pan.
     */
    public boolean dragging;

    public boolean zooming;

    public int touchSlop;

    /**
     * Holds the image placement; changes take effect only when passed to setImageMatrix.
     */
    public final Matrix matrix = new Matrix();
    public final float[] matrixValues = new float[9];

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
            super(context, attrs);
            // MATRIX scale type makes the view draw with the matrix given to setImageMatrix
            // instead of fitting on its own.
            super.setScaleType(ScaleType.MATRIX);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
     gestureDetector = new GestureDetector(context, new DoubleTapListener(this));

    scaleDetector = new ScaleGestureDetector(context, this);

        setOnTouchListener(this);
    }



    /**
     * Maps the drawable's intrinsic bounds through the matrix to get its on-screen rectangle; with
     * no drawable it returns an empty rect at the origin.
     */
    private RectF getMatrixRectF() {
        Matrix matrix = this.matrix;
        RectF rectF = new RectF();
        Drawable drawable = getDrawable();
        if (drawable != null) {
            rectF.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            matrix.mapRect(rectF);
        }
        return rectF;
    }

    /**
     * Animates the scale toward targetScale by a fixed factor per frame about the focus point,
     * reposting itself every 16 ms.
     */
    public class ZoomAnimation implements Runnable {

        /**
         * 缩放比例
         */
        public float targetScale;

        /**
         * 缩放步长
         */
        public float zoomStep;

        /**
         * 以此坐标为中心缩放
         */
        public float focusX;
        public float focusY;

        public ZoomAnimation(float targetScale, float focusX, float focusY) {
            this.targetScale = targetScale;
            this.focusX = focusX;
            this.focusY = focusY;

            // Direction is fixed from the scale at construction: below the target it grows 7% per
            // frame, otherwise it shrinks 7%.
            if (getScale() < targetScale) {
                zoomStep = 1.07f;
            } else {
                zoomStep = .93f;
            }
        }

        @Override
        public void run() {
            getMatrix(ZoomImageView.this).postScale(zoomStep, zoomStep, focusX, focusY);
            recenterImage(ZoomImageView.this);
            setImageMatrix(ZoomImageView.this.getMatrix(ZoomImageView.this));

            float scale = getScale();
            // Stops once a step reaches or passes the target, then scales by targetScale/scale to
            // land on it exactly. Example: from 1 to 2, ten steps reach about 1.967 and the
            // eleventh about 2.105, so the final factor is about 0.95.
            if (!(zoomStep > 1f && scale < targetScale) &&
                    !(zoomStep < 1f && targetScale < scale)) {
                float tScale = targetScale / scale;
                getMatrix(ZoomImageView.this).postScale(tScale, tScale, focusX, focusY);
                recenterImage(ZoomImageView.this);
                setImageMatrix(ZoomImageView.this.getMatrix(ZoomImageView.this));
               setZooming(ZoomImageView.this, false);
            } else {
               postDelayed(this, 16);
            }
        }
    }

    /**
     * Reads only the x scale, which matches y because every postScale here uses the same factor on
     * both axes.
     */
    public final float getScale() {
        matrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    // Keeps the image edges against the view borders while dragging
    public final void clampTranslation() {
        RectF r = getMatrixRectF();
        int width = getWidth();
        int height = getHeight();
        float dy = 0;
        // On each axis that can scroll, a gap at the far edge overrides one at the near edge,
        // since that test assigns last.
        if (r.top > 0 && canScrollVertically)
            dy = -r.top;
        if (r.bottom < height && canScrollVertically)
            dy = height - r.bottom;

        float dx = 0;
        if (r.left > 0 && canScrollHorizontally)
            dx = -r.left;
        if (r.right < width && canScrollHorizontally)
            dx = width - r.right;

        matrix.postTranslate(dx, dy);
    }

    /**
     * Euclidean distance against touchSlop; a move exactly at the slop counts as a drag.
     */
    public final boolean isBeyondSlop(float dx, float dy) {
        return Math.sqrt(dx * dx + dy * dy) >= touchSlop;
    }




    // Removes gaps at the borders and centers the image on an axis where it is smaller than the view
    public final void centerImage() {
        RectF r = getMatrixRectF();
        int width = getWidth();
        int height = getHeight();
        float dy = 0;
        float dx = 0;

        if (r.width() >= width) {
            dx = 0;
            if (r.left > 0)
                dx = -r.left;
            if (r.right < width)
                dx = width - r.right;
        }

        if (r.height() >= height) {
            if (r.top > 0)
                dy = -r.top;
            if (r.bottom < height)
                dy = height - r.bottom;
        }

        // Example: view 1000 wide, image 600 wide spanning 100..700: dx = 300 + 500 - 700 = 100,
        // moving it to 200..800, centered. This replaces any edge correction on that axis.
        if (r.width() < width)
            dx = r.width() / 2 + width * 0.5f - r.right;

        if (r.height() < height)
            dy = r.height() / 2 + height * 0.5f - r.bottom;

        matrix.postTranslate(dx, dy);
    }



    @Override
    public void onGlobalLayout() {
        // Fits only once and only after a drawable is set; with a null drawable it waits for a
        // later layout.
        if (needsInitialFit) {
            Drawable drawable = getDrawable();
            if (drawable == null)
                return;

            int w = getWidth(), h = getHeight();
            int dw = drawable.getIntrinsicWidth(), dh = drawable.getIntrinsicHeight();

            // Shrinks only along overflowing dimensions and never enlarges. Example: view 1000x800
            // and drawable 2000x1000 give min(0.5, 0.8) = 0.5.
            float scale = 1;
            if (dw > w && dh <= h)
                scale = w * 1.f / dw;
            if (dh > h && dw <= w)
                scale = h * 1.f / dh;
            if (dw > w && dh > h)
                scale = Math.min(w * 1.f / dw, h * 1.f / dh);

            minScale = scale;
            // The centering shift uses integer division, then scaling about the view center keeps
            // it centered: in the example the image goes from -500..1500 by -100..900 to 0..1000
            // by 150..650.
            matrix.postTranslate((w - dw) / 2, (h - dh) / 2);
            matrix.postScale(scale, scale, getWidth() / 2, getHeight() / 2);

            setImageMatrix(matrix);
            needsInitialFit = false;
        }
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scale = getScale();
        float scaleFactor = detector.getScaleFactor();
        if (getDrawable() == null)
            return true;

        // Scales only when the gesture can still move the scale in its direction, then trims the
        // factor so the result stays within minScale and MAXIMUM_SCALE. Example: scale 3.5 with
        // factor 1.3 would give 4.55, so the factor becomes 4 / 3.5, about 1.14.
        if ((scale < MAXIMUM_SCALE && scaleFactor > 1f) || (scale > minScale && scaleFactor < 1f)) {
            if (scale * scaleFactor < minScale)
                scaleFactor = minScale / scale;
            if (scale * scaleFactor > MAXIMUM_SCALE)
                    scaleFactor = MAXIMUM_SCALE / scale;
            matrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
            centerImage();
            setImageMatrix(matrix);
        }
        // Returning true tells the detector the factor was consumed, so the next factor is
        // relative to this one.
        return true;
}

    @Override
    public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {

    }



    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // A consumed double-tap ends handling, so that event is neither scaled nor dragged.
        if (gestureDetector.onTouchEvent(event))
            return true;

        scaleDetector.onTouchEvent(event);

        int pointerCount = event.getPointerCount();
        float sumX = 0, sumY = 0;
        for (int i = 0; i < pointerCount; i++) {
            sumX += event.getX(i);
            sumY += event.getY(i);
        }
        // Focus is the mean of all pointers, so the pan follows the centroid of several fingers.
        float x = sumX / pointerCount;
        float y = sumY / pointerCount;

        // Adding or lifting a finger makes the centroid jump; resetting the baseline and drag flag
        // keeps that jump from panning the image.
        if (pointerCount != this.pointerCount) {
            dragging = false;
            lastFocusX = x;
            lastFocusY = y;
        }

        this.pointerCount = pointerCount;

        RectF r = getMatrixRectF();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                    // While the image overflows the view, the parent is asked not to intercept, so
                    // drags pan the image instead of the parent.
                    if (r.width() > getWidth() || r.height() > getHeight())
                        getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (r.width() > getWidth() || r.height() > getHeight())
                    getParent().requestDisallowInterceptTouchEvent(true);

                float dx = x - lastFocusX, dy = y - lastFocusY;

                if (!dragging)
                    dragging = isBeyondSlop(dx, dy);

                if (dragging) {
                    if (getDrawable() != null) {
                        // An axis where the image is smaller than the view gets no movement and no
                        // clamping.
                        canScrollHorizontally = canScrollVertically = true;
                        if (r.width() < getWidth()) {
                            canScrollHorizontally = false;
                            dx = 0;
                        }

                        if (r.height() < getHeight()) {
                            canScrollVertically = false;
                            dy = 0;
                        }

                        matrix.postTranslate(dx, dy);
                        // Pulls back any edge that moved inside the view after the translation.
                        clampTranslation();
                        setImageMatrix(matrix);
                    }
                }

                lastFocusX = x;
                lastFocusY = y;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Makes the next event count as a pointer count change, resetting the baseline.
                this.pointerCount = 0;
                break;
        }

        // Always consumes the event so the rest of the gesture keeps coming to this view.
        return true;

    }


    /**
     * Static accessors give code outside the instance, such as ZoomAnimation, access to the
     * zooming flag, the matrix, recentering and minScale.
     */
    public static boolean setZooming(ZoomImageView zoomImageView, boolean zooming) {
        zoomImageView.zooming = zooming;
        return zooming;
    }

    public static boolean getZooming(ZoomImageView zoomImageView) {
        return zoomImageView.zooming;
    }

    public static Matrix getMatrix(ZoomImageView zoomImageView) {
        return zoomImageView.matrix;
    }

    public static void recenterImage(ZoomImageView imageView) {
        imageView.centerImage();
    }

    public static float getMinScale(ZoomImageView zoomImageView) {
        return zoomImageView.minScale;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on each attachment so onGlobalLayout can fit the drawable once sizes are
        // known; removed on detach so the observer stops calling a detached view.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

}
