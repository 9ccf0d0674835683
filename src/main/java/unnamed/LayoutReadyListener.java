/*
 * One-shot global-layout listener that sizes the pager's indicator and thumb and stores the pixel
 * distance between two dots, once the dots have been laid out.
 */
package unnamed;

import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import fenvaro.youtube.music.widget.AutoViewPager;

/** Once the dots are laid out, sizes the indicator bar and thumb and measures the step between two dots. */
public class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final AutoViewPager pager;

    public LayoutReadyListener(AutoViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void onGlobalLayout() {
        LinearLayout container = AutoViewPager.getIndicatorContainer(pager);
        // Removes itself first, so the listener runs only on the first layout after it is added.
        container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        AutoViewPager.updateIndicatorWidthOf(pager);
        AutoViewPager.updateThumbSizeOf(pager);
        // Two dots are needed to measure a step, so with zero or one dot the step is left as it
        // was.
        if (container.getChildCount() > 1) {
            // The step is the distance between the left edges of the first two dots. For example,
            // left edges at 0 and 24 give a step of 24.
            AutoViewPager.setIndicatorStep(pager, container.getChildAt(1).getLeft() - container.getChildAt(0).getLeft());
        }
    }
}
