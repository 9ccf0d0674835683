/*
 * Page listener that writes each selected page index into the genre detail activity's
 * selectedIndex field, keeping it in step with the pager.
 */
package unnamed;

import androidx.viewpager.widget.ViewPager;

import fenvaro.youtube.music.activity.GenresDetailActivity;

public class DetailPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    private final GenresDetailActivity activity;

    public DetailPageChangeListener(GenresDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.selectedIndex = position;
    }
}
