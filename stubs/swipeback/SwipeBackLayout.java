/*
 * A touch-down records whether it falls within the edge width, which edgeSize() works out on first
 * use and setEdgeLevel resets. Only such gestures reach the ViewDragHelper, and it may capture
 * only the wrapped content view. On release, the view settles to its full width or back to zero,
 * driven frame by frame by the settle runnable. Reaching full width finishes the activity without
 * a transition, or pops the fragment's back stack if the fragment is still added and its state is
 * not saved.
 */
package swipeback;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.customview.widget.ViewDragHelper;
import androidx.fragment.app.Fragment;

/**
 * Stand-in for the SwipeBackLayout of the swipe-back fragment library (not served by the
 * registries): wraps an activity's content or a fragment's view and closes it when the user drags
 * it from the left edge past a third of its width, or flings it to the right.
 */
public class SwipeBackLayout extends FrameLayout {
    public enum EdgeLevel {
        MAX, MIN, MED
    }

    private static final float CLOSE_FRACTION = 0.3f;

    private final ViewDragHelper dragHelper;
    private View contentView;
    private Activity activity;
    private Fragment fragment;
    private boolean enableGesture = true;
    private int edgeSize;
    private EdgeLevel edgeLevel = EdgeLevel.MIN;
    private boolean edgeTouched;
    private float dragFraction;

    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            if (dragHelper.continueSettling(false)) {
                postOnAnimation(this);
            }
        }
    };

    public SwipeBackLayout(Context context) {
        super(context);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    /**
     * How far from the left edge a drag may start: MIN is 20dp, MED half the width, MAX all of it.
     */
    public void setEdgeLevel(EdgeLevel level) {
        edgeLevel = level;
        edgeSize = 0;
    }

    private int edgeSize() {
        if (edgeSize == 0) {
            int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
            switch (edgeLevel) {
                case MAX:
                    edgeSize = width;
                    break;
                case MED:
                    edgeSize = width / 2;
                    break;
                default:
                    edgeSize = (int) (20 * getResources().getDisplayMetrics().density);
            }
        }
        return edgeSize;
    }

    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }

    /**
     * Moves the activity's content into this layout, which takes its place in the decor view.
     */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int background = a.getResourceId(0, 0);
        a.recycle();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        decorChild.setBackgroundResource(background);
        decor.removeView(decorChild);
        addView(decorChild);
        contentView = decorChild;
        decor.addView(this);
    }

    public void attachToFragment(Fragment fragment, View view) {
        this.fragment = fragment;
        addView(view);
        contentView = view;
    }

    /**
     * A hidden fragment's view goes back to its place, so that it shows whole when shown again.
     */
    public void onFragmentHidden() {
        if (contentView != null) {
            dragHelper.abort();
            contentView.offsetLeftAndRight(-contentView.getLeft());
            dragFraction = 0;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enableGesture || contentView == null) {
            return super.onInterceptTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            edgeTouched = ev.getX() <= edgeSize();
        }
        return edgeTouched && dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableGesture || contentView == null) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            edgeTouched = event.getX() <= edgeSize();
        }
        if (!edgeTouched) {
            return false;
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    private void close() {
        if (activity != null) {
            if (!activity.isFinishing()) {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        } else if (fragment != null && fragment.isAdded() && !fragment.getParentFragmentManager().isStateSaved()) {
            fragment.getParentFragmentManager().popBackStack();
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return enableGesture && edgeTouched && child == contentView;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return Math.max(1, child.getWidth());
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.min(child.getWidth(), Math.max(left, 0));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            dragFraction = changedView.getWidth() > 0 ? left / (float) changedView.getWidth() : 0;
            if (dragFraction >= 1) {
                close();
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            boolean closing = xvel > 0 || dragFraction > CLOSE_FRACTION;
            dragHelper.settleCapturedViewAt(closing ? releasedChild.getWidth() : 0, 0);
            postOnAnimation(settle);
        }
    }
}
