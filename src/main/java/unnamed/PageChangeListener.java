/*
 * Runs on each settled page of the help pager. It stores the index on the activity, where
 * NextClickListener reads it. It then sets the description from the activity's descriptionResIds,
 * checks the matching dot and greys out the arrow at either end. The pager's page count, radioIds
 * and descriptionResIds must all have the same length, since one position indexes all three.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.fenvaro.musicwidgetlib.R;
import com.fenvaro.musicwidgetlib.widget.WidgetActivity;

/**
 * Keeps the help dialog's description, page dots and arrows on the page shown.
 */
public class PageChangeListener implements ViewPager.OnPageChangeListener {
    private final WidgetActivity activity;
    private final TextView description;
    private final RadioGroup radioGroup;
    private final int[] radioIds;
    private final ImageView prev, next;

    public PageChangeListener(WidgetActivity activity, TextView description, RadioGroup radioGroup, int[] radioIds, ImageView prev, ImageView next) {
        this.activity = activity;
        this.description = description;
        this.radioGroup = radioGroup;
        this.radioIds = radioIds;
        this.prev = prev;
        this.next = next;
    }

    @Override
    public void onPageSelected(int position) {
        // This must stay first, because the next arrow decides whether it can move from this
        // index.
        activity.pageIndex = position;
        description.setText(activity.descriptionResIds[position]);
        radioGroup.check(radioIds[position]);
        // With 3 pages, page 0 gets the disabled previous arrow and page 2 the disabled next
        // arrow. The end is taken from radioIds.length, not from the adapter.
        prev.setImageResource(position == 0 ? R.drawable.center_command_prev_disable : R.drawable.center_command_prev);
        next.setImageResource(position == radioIds.length - 1 ? R.drawable.center_command_next_disable : R.drawable.center_command_next);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
