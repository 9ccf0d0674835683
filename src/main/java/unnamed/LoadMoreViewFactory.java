/*
 * Builds the load-more footer view for the online lists from one layout and its three state views.
 */
package unnamed;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

import fenvaro.youtube.music.R;

/** The load-more footer of the online lists. */
public class LoadMoreViewFactory {

    public static LoadMoreView create() {
        // A new instance on each call, so each adapter gets its own footer.
        return new LoadMoreView() {
            @Override
            public int getLayoutId() {
                // The three ids below must exist inside this layout.
                return R.layout.view_load_more;
            }

            @Override
            protected int getLoadingViewId() {
                return R.id.load_more_loading;
            }

            @Override
            protected int getLoadFailViewId() {
                return R.id.load_more_fail;
            }

            @Override
            protected int getLoadEndViewId() {
                return R.id.load_more_end;
            }
        };
    }
}
