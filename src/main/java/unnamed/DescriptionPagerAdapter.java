/*
 * PagerAdapter with one page per layout id. A page is inflated when the pager asks for it and
 * removed when the pager releases it, so pages exist only while the pager keeps them.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

/**
 * The help dialog's pages, one layout each.
 */
public class DescriptionPagerAdapter extends PagerAdapter {
    private final Activity activity;
    private final int[] layoutIds;

    public DescriptionPagerAdapter(Activity activity, int[] layoutIds) {
        this.activity = activity;
        this.layoutIds = layoutIds;
    }

    @Override
    public int getCount() {
        // The page count is the array length; instantiateItem needs position to be below it.
        return layoutIds.length;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated with attachToRoot false and then added by hand, because the adapter itself must
        // add the page to the container.
        View page = activity.getLayoutInflater().inflate(layoutIds[position], container, false);
        container.addView(page);
        // The view is its own page key, which is why isViewFromObject is a plain identity check.
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
