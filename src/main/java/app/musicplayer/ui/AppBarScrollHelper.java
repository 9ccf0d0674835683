/*
 * Keeps an AppBarLayout from collapsing while a RecyclerView's content is too short to scroll
 * beneath it. bind reacts to the bar's offset changes by summing the heights of the list's visible
 * children and comparing the sum with the room the parent leaves under the bar, and setCollapsible
 * writes the result as scroll flags on the bar's first child. The list must use a
 * LinearLayoutManager, since the listener casts to it.
 */
package app.musicplayer.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

public class AppBarScrollHelper {
    
    /**
     * Lets the app bar collapse when the list content is taller than the space below the bar, and
     * locks it open otherwise. The check runs only while the list is idle.
     */
    public static void bind(final RecyclerView rv, final AppBarLayout appBarLayout) {
        if (rv == null || appBarLayout == null) {
            return;
        }
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout abl, int verticalOffset) {
                // While the list is still moving the flags are left as they are.
                if (rv.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }
                LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();
                if (layoutManager == null || layoutManager.getChildCount() == 0) {
                    return;
                }
                // A first fully visible position of 0, or -1 when no item is fully visible, means
                // the list may be at its start, so content height decides; any later position
                // means it has scrolled and collapsing stays on.
                if (layoutManager.findFirstCompletelyVisibleItemPosition() <= 0) {
                    // The room below the bar is the parent height minus the bar height, e.g. a
                    // 1800 px parent and a 200 px bar leave 1600.
                    int appBarHeight = ((ViewGroup) abl.getParent()).getHeight() - abl.getHeight();
                    int totalHeight = 0;
                    for (int j = 0; j < layoutManager.getChildCount(); j++) {
                        View child = layoutManager.getChildAt(j);
                        if (child != null) {
                            totalHeight += child.getHeight();
                            // Summing stops once the total passes the room, since the answer is
                            // then known; children of 700, 700 and 700 pass 1600 at the third.
                            if (totalHeight > appBarHeight) {
                                break;
                            }
                        }
                    }
                    // Collapsible only when the content is strictly taller than the room; an exact
                    // match keeps the bar locked open.
                    setCollapsible(abl, !(totalHeight <= appBarHeight));
                } else {
                    setCollapsible(abl, true);
                }
            }
        });
    }

    /**
     * With collapsible false the first child's scroll flags become 0, so the bar cannot collapse.
     */
    public static void setCollapsible(AppBarLayout appBarLayout, boolean collapsible) {
        if (appBarLayout == null) {
            return;
        }
        View child = appBarLayout.getChildAt(0);
        if (child == null) {
            return;
        }
        // The collapsible set combines scroll, enter-always and snap, so the bar comes back on any
        // downward scroll and settles fully open or fully closed.
        int scrollFlags = !collapsible ? AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL
                : AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
                | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP;
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) child.getLayoutParams();
        // Layout params are reassigned only when the flags change, because setLayoutParams asks
        // for a new layout and this runs on every offset change.
        if (scrollFlags != layoutParams.getScrollFlags()) {
            layoutParams.setScrollFlags(scrollFlags);
            child.setLayoutParams(layoutParams);
        }
    }
}
