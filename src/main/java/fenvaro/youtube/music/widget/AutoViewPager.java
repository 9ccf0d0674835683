/*
 * Runs a looping banner pager that advances on a timer, pauses while a finger is down, treats a
 * short touch as a tap, and slides an indicator thumb across a row of dots as pages scroll. Timing
 * goes through the Handler made by startAutoScroll, and each scheduleNextPage posts one delayed
 * message. The indicator views and BannerClickListener arrive through setIndicators, which must
 * come before any tap, page scroll or indicator resize, because those paths dereference them.
 */
package fenvaro.youtube.music.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import fenvaro.base.youtubeplayer.model.BaseData;
import fenvaro.youtube.music.R;

import java.util.List;

import unnamed.ActivityHelper;
import unnamed.AutoScrollHandlerCallback;
import unnamed.BannerAdapter;
import unnamed.BannerClickListener;
import unnamed.LayoutReadyListener;
import unnamed.LoopConstants;

public class AutoViewPager extends ViewPager {

    /**
     * Null until startAutoScroll; while it is null, scheduleNextPage does nothing, so touches
     * alone never start the timer.
     */
    public Handler autoScrollHandler;
    //指示器容器
    public LinearLayout indicatorContainer;
    //移动点
    public View indicatorThumb;
    //移动指示器的可滑动宽度
    public int indicatorStep;
    public RelativeLayout indicatorBar;
    public BannerClickListener bannerClickListener;


    public AutoViewPager(@NonNull Context context) {
        super(context);

        setupTouchListener();
        setupPageListener();
    }

    public AutoViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupTouchListener();
        setupPageListener();
    }

    //静态访问方法
    public static float getTouchDownX(AutoViewPager pager) {
        return pager.touchDownX;
    }

    public static float setTouchDownX(AutoViewPager pager, float touchDownX) {
        pager.touchDownX = touchDownX;
        return touchDownX;
    }

    public static float setTouchDownY(AutoViewPager pager, float touchDownY) {
        pager.touchDownY = touchDownY;
        return touchDownY;
    }

    public static int getIndicatorStep(AutoViewPager pager) {
        return pager.indicatorStep;
    }

    public static int setIndicatorStep(AutoViewPager pager, int indicatorStep) {
        pager.indicatorStep = indicatorStep;
        return indicatorStep;
    }

    public static View getIndicatorThumb(AutoViewPager pager) {
        return pager.indicatorThumb;
    }

    public static LinearLayout getIndicatorContainer(AutoViewPager pager) {
        return pager.indicatorContainer;
    }

    public static BannerClickListener getBannerClickListener(AutoViewPager pager) {
        return pager.bannerClickListener;
    }

    public static void updateIndicatorWidthOf(AutoViewPager pager) {
        pager.updateIndicatorWidth();
    }

    public static void updateThumbSizeOf(AutoViewPager pager) {
        pager.updateThumbSize();
    }


    /**
     * 获取当前实际显示条目
     */
    public int getCurrentRealItem() {
        int current = getCurrentItem();
        // Maps the pager index onto a banner slot: with realCount 5, item 12 gives 2. realCount
        // must be non-zero or the modulo throws.
        return current % LoopConstants.realCount;
    }

    public void startAutoScroll() {
        // Creates the handler only once. A later call, even after stopAutoScroll, does nothing
        // because stop leaves the handler in place, so resume with scheduleNextPage.
        if (autoScrollHandler == null) {
            autoScrollHandler = new AutoScrollHandlerCallback(this);
            scheduleNextPage();
        }
    }


    public void stopAutoScroll() {
        // Passing null clears every pending message and callback, so no queued advance survives
        // the pause.
        if (autoScrollHandler != null) {
            autoScrollHandler.removeCallbacksAndMessages(null);
        }
    }

    class TouchListener implements OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent event) {

            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = event.getRawX();
                    touchDownY = event.getRawY();
                    stopAutoScroll();
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    float nowX = event.getRawX();
                    float nowY = event.getRawY();
                    float offetX = nowX - touchDownX;
                    float offetY = nowY - touchDownY;
                    // Movement is measured in raw pixels. A touch down at (100, 200) and up at
                    // (110, 215) moves 10 and 15, under 20 on both axes, so it counts as a tap. Up
                    // at (150, 200) is a swipe.
                    if (Math.abs(offetX) < 20 && Math.abs(offetY) < 20) {
                        //不滑动
                        if (bannerClickListener != null) {
                            bannerClickListener.waitForLayout();
                        }
                    }
                    // Taps and swipes both restart the countdown, since ACTION_DOWN cleared any
                    // pending message.
                    scheduleNextPage();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    scheduleNextPage();
                    break;
            }
            // Returning false lets the ViewPager still handle the event, so swiping keeps working.
            return false;
        }
    }

    public float touchDownX = 0;
    public float touchDownY = 0;


    public final void setupTouchListener() {
        setOnTouchListener(new TouchListener());
    }

    private final class PageChangeListener implements OnPageChangeListener {


        @Override
        public void onPageScrolled(int position, float ratio, int positionOffsetPixels) {
            List<BaseData> list = ((BannerAdapter) getAdapter()).getBannerData();
            if (list != null && list.size() > 0) {
                position = position % list.size();
                // The thumb follows the scroll. With indicatorStep 17 px and three banners,
                // position 4 at ratio 0.5 becomes slot 1 with a margin of 17 + 8.5, truncated to
                // 25. From the last slot the margin runs past the final dot, then snaps to 0 when
                // the next position wraps.
                int leftMargin = (int) (position * indicatorStep + indicatorStep * ratio);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indicatorThumb.getLayoutParams();
                params.leftMargin = leftMargin;
                indicatorThumb.setLayoutParams(params);
            }
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    public final void setupPageListener() {
        setOnPageChangeListener(new PageChangeListener());
    }

    public void setIndicators(LinearLayout indicatorContainer, View indicatorThumb,
                              RelativeLayout indicatorBar, BannerClickListener bannerClickListener) {
        this.indicatorContainer = indicatorContainer;
        this.indicatorThumb = indicatorThumb;
        this.indicatorBar = indicatorBar;
        this.bannerClickListener = bannerClickListener;

    }

    public void waitForLayout() {
        // Adds another global layout listener on the container each time it is called.
        indicatorContainer.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutReadyListener(this));
    }


    /**
     * 按条目数重设指示器宽度
     */
    public final void updateIndicatorWidth() {
        ViewGroup.LayoutParams params = indicatorBar.getLayoutParams();
        if (getAdapter() != null) {
            List<BaseData> list = ((BannerAdapter) getAdapter()).getBannerData();
            if (list != null && list.size() > 0) {
                // Matches the dot row that addIndicator builds, n dots of 7 dp with 10 dp gaps: 4
                // banners give 3 × 10 + 4 × 7 = 58 dp. A missing adapter or an empty list leaves
                // the width unchanged.
                int width = (list.size() - 1) * ActivityHelper.dp2px(getContext(), 10) +
                        ActivityHelper.dp2px(getContext(), 7) * list.size();
                params.width = width;
                indicatorBar.setLayoutParams(params);
            }
        }
    }

    public final void updateThumbSize() {
        ViewGroup.LayoutParams params = indicatorThumb.getLayoutParams();
        // The thumb is the same 7 dp square as each dot.
        params.width = ActivityHelper.dp2px(getContext(), 7);
        params.height = ActivityHelper.dp2px(getContext(), 7);

        indicatorThumb.setLayoutParams(params);
    }


    public void addIndicator(int index) {

        View v = new View(getContext());
        v.setBackgroundResource(R.drawable.online_banner_dot);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ActivityHelper.dp2px(getContext(), 7),
                ActivityHelper.dp2px(getContext(), 7));
        // Every dot after the first gets the 10 dp gap, so call with indices 0 to n-1 to match
        // updateIndicatorWidth.
        if (index > 0) {
            params.leftMargin = ActivityHelper.dp2px(getContext(), 10);
        }

        v.setLayoutParams(params);
        indicatorContainer.addView(v);
    }

    public void scheduleNextPage() {
        //延时发送消息
        if (autoScrollHandler != null) {
            // Each call queues one more message with what 0, due 6000 ms later; it does not
            // replace a message already pending.
            autoScrollHandler.sendEmptyMessageDelayed(0, 6000);
        }
    }
}
