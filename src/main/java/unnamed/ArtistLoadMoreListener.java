/*
 * Forwards the adapter's request for more rows to ArtistActivity.loadMore, on the activity given
 * at construction.
 */
package unnamed;

import com.chad.library.adapter.base.BaseQuickAdapter;

import fenvaro.youtube.music.activity.ArtistActivity;

public class ArtistLoadMoreListener implements BaseQuickAdapter.RequestLoadMoreListener {

    private final ArtistActivity activity;

    public ArtistLoadMoreListener(ArtistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMoreRequested() {
        activity.loadMore();
    }
}
