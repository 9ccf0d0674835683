/*
 * Gives the banner pager a thousand pages per video when there are two or more, so the pager can
 * keep scrolling forward. Each page maps back to a real video by position modulo the size. The
 * constructor also records the real count in LoopConstants.realCount for other code.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import fenvaro.base.youtubeplayer.model.BaseData;
import fenvaro.youtube.music.R;

import java.util.List;

/** Banner pages that loop: page n shows video n modulo the number of videos. */
public class BannerAdapter extends PagerAdapter {

    public static final int LOOPS = 1000;

    private final List<BaseData> bannerData;

    public BannerAdapter(List<BaseData> bannerData) {
        this.bannerData = bannerData;
        LoopConstants.realCount = bannerData.size();
    }

    public List<BaseData> getBannerData() {
        return bannerData;
    }

    @Override
    public int getCount() {
        // With 5 videos this is 5000 pages, and position 4003 shows video 3. A single video gives
        // one page, so it cannot be swiped.
        return bannerData.size() > 1 ? bannerData.size() * LOOPS : bannerData.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // An empty list gives a count of 0, so the pager asks for no page and the modulo never
        // divides by zero.
        BaseData data = bannerData.get(position % bannerData.size());
        ImageView view = new ImageView(container.getContext());
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setContentDescription(data.title);
        // Uses the higher-resolution picture when present and the thumbnail otherwise, with
        // default_play_list passed as the fallback image.
        ImageLoader.loadImage(container.getContext(), data.highUrl != null ? data.highUrl : data.thumbnails_url,
                R.drawable.default_play_list, view);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each page is its own ImageView, returned as its key, so matching is by identity.
        return view == object;
    }
}
