package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.fenvaro.musicwidgetlib.widget.WidgetActivity;

/**
 * The help dialog's next arrow: turns the page; the page listener updates the rest.
 */
public class NextClickListener implements View.OnClickListener {
    /**
     * pageIndex on this activity is kept up to date by PageChangeListener.onPageSelected.
     */
    private final WidgetActivity activity;
    private final ViewPager viewPager;

    public NextClickListener(WidgetActivity activity, ImageView next, ViewPager viewPager, ImageView prev, RadioGroup radioGroup, int[] radioIds, TextView description) {
        this.activity = activity;
        this.viewPager = viewPager;
    }

    @Override
    public void onClick(View v) {
        // Stops at the last page. With 3 pages, a tap on page 2 does nothing. The pager needs its
        // adapter before the first tap, or getAdapter() returns null.
        if (activity.pageIndex < viewPager.getAdapter().getCount() - 1) {
            // Only the page is changed here; the arrows, dots and text follow through the
            // page-change listener.
            viewPager.setCurrentItem(activity.pageIndex + 1);
        }
    }
}
