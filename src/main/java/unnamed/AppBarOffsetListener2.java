/*
 * Fades the genre screen's title in as the app bar collapses, turning the bar's scroll offset into
 * an alpha on titleView.
 */
package unnamed;

import com.google.android.material.appbar.AppBarLayout;

import fenvaro.youtube.music.activity.GenresDetailActivity;

/** The bar title shows as the header collapses. */
public class AppBarOffsetListener2 implements AppBarLayout.OnOffsetChangedListener {

    private final GenresDetailActivity activity;

    public AppBarOffsetListener2(GenresDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int range = appBarLayout.getTotalScrollRange();
        // The offset runs from 0 down to -range, so alpha goes from 0 to 1; offset -150 of range
        // 300 gives 0.5. A range of 0 shows the title fully instead of dividing by zero.
        activity.titleView.setAlpha(range == 0 ? 1f : -verticalOffset / (float) range);
    }
}
