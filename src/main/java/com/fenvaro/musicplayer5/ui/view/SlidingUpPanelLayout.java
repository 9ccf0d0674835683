/*
 * Child 0 is the content and child 1 is the panel; both take the full width. The panel is measured
 * to the full height and the content to the height minus the bar. The panel's top is always
 * range() times slideOffset, so layout and drags both go through that one value. ViewDragHelper
 * moves the panel, and onViewPositionChanged turns the new top back into the offset and fires the
 * listener. Only touches that start on the drag bar are intercepted, and expandPanel or
 * collapsePanel animate once the view is laid out.
 */
package com.fenvaro.musicplayer5.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * Two children: the main content and a panel that slides up over it. Collapsed, only the panel's
 * first child (its drag bar) shows at the bottom. The slide offset runs from 0 (expanded) to 1
 * (collapsed).
 */
public class SlidingUpPanelLayout extends ViewGroup {

    private final ViewDragHelper dragHelper;
    private PanelSlideListener listener;
    private boolean slidingEnabled = true;
    /**
     * Starts at 1, so the panel is collapsed before the first layout; expanded starts false to
     * match.
     */
    private float slideOffset = 1f;
    private boolean expanded;

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sensitivity 1 keeps the helper's default touch slop.
        dragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
    }

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelCollapsed(View panel);

        void onPanelExpanded(View panel);

        void onPanelAnchored(View panel);
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        this.listener = listener;
    }

    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    public boolean isPanelExpanded() {
        return expanded;
    }

    public void expandPanel() {
        slideTo(0f);
    }

    public void collapsePanel() {
        slideTo(1f);
    }

    private View panel() {
        return getChildAt(1);
    }

    private int barHeight() {
        View panel = panel();
        // The bar is the panel's first child; with no children the bar height is 0, and a
        // collapsed panel sits fully off the bottom.
        if (panel instanceof ViewGroup && ((ViewGroup) panel).getChildCount() > 0) {
            return ((ViewGroup) panel).getChildAt(0).getMeasuredHeight();
        }
        return 0;
    }

    private int range() {
        // The distance the panel's top travels between expanded and collapsed. For example, height
        // 1920, no bottom padding and a 160 bar give 1760, so offset 0.5 puts the top at 880. The
        // minimum of 1 keeps onViewPositionChanged from dividing by zero.
        return Math.max(getMeasuredHeight() - getPaddingBottom() - barHeight(), 1);
    }

    private void slideTo(float offset) {
        View panel = panel();
        if (panel == null) return;
        // When the view is not laid out, or the slide returns false, the offset is set directly
        // and a layout pass places the panel. Otherwise the helper animates the panel.
        if (!isLaidOut() || !dragHelper.smoothSlideViewTo(panel, panel.getLeft(), Math.round(range() * offset))) {
            setOffset(offset);
            requestLayout();
        } else {
            // Starts the animation frames; computeScroll keeps posting them until settling ends.
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private void setOffset(float offset) {
        View panel = panel();
        slideOffset = offset;
        // onPanelSlide fires on every change. The expanded and collapsed callbacks fire only when
        // an end is newly reached, so repeated positions at 0 don't repeat onPanelExpanded.
        if (listener != null) listener.onPanelSlide(panel, offset);
        if (offset <= 0f && !expanded) {
            expanded = true;
            if (listener != null) listener.onPanelExpanded(panel);
        } else if (offset >= 1f && expanded) {
            expanded = false;
            if (listener != null) listener.onPanelCollapsed(panel);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Takes whatever size the parent offers regardless of mode, so wrap_content behaves like
        // match_parent.
        setMeasuredDimension(width, height);
        View panel = panel();
        if (panel != null) {
            // The panel is measured first because barHeight reads its first child's measured
            // height to size the content.
            panel.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        View content = getChildAt(0);
        if (content != null) {
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(height - barHeight(), 0), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View content = getChildAt(0);
        if (content != null) content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        View panel = panel();
        if (panel != null) {
            // The top is recomputed from slideOffset, so any relayout keeps the panel where the
            // last drag or slide left it.
            int top = Math.round(range() * slideOffset);
            panel.layout(0, top, panel.getMeasuredWidth(), top + panel.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!slidingEnabled || !isDragBarUnder(ev)) {
            // On a down outside the bar, the helper's old state is cleared so a later move cannot
            // continue a stale drag.
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) dragHelper.cancel();
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When sliding is disabled, events fall back to the default handling.
        if (!slidingEnabled) return super.onTouchEvent(ev);
        dragHelper.processTouchEvent(ev);
        // Claims every event so the helper sees the whole gesture.
        return true;
    }

    private boolean isDragBarUnder(MotionEvent ev) {
        View panel = panel();
        if (!(panel instanceof ViewGroup) || ((ViewGroup) panel).getChildCount() == 0) return false;
        View bar = ((ViewGroup) panel).getChildAt(0);
        // Converts the touch y into the panel's coordinates before comparing it with the bar's
        // bounds.
        float y = ev.getY() - panel.getTop();
        return y >= bar.getTop() && y < bar.getBottom();
    }

    @Override
    public void computeScroll() {
        // Each call advances the settle one step and posts another frame until the helper reports
        // it is done.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the panel can be captured, and only while sliding is enabled.
            return slidingEnabled && child == panel();
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Clamps the top between 0 and range, so the panel cannot pass either end.
            return Math.max(0, Math.min(top, range()));
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return range();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // For example, a top of 440 with a range of 1760 gives an offset of 0.25.
            setOffset(top / (float) range());
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // An upward fling expands and a downward one collapses. With no vertical speed, the
            // nearer end wins: release at offset 0.3 expands, at 0.7 it collapses.
            boolean up = yvel < 0 || (yvel == 0 && slideOffset < 0.5f);
            dragHelper.settleCapturedViewAt(releasedChild.getLeft(), up ? 0 : range());
            ViewCompat.postInvalidateOnAnimation(SlidingUpPanelLayout.this);
        }
    }
}
