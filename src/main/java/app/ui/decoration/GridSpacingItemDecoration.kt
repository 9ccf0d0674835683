/*
 * Gives RecyclerView items spacing from a dimension resource, choosing the sides by layout manager
 * type. Grid and other layouts add top spacing only to items in the first row, and staggered grids
 * also add bottom spacing to every item. On tablets, layouts that are neither grid nor staggered
 * get no spacing.
 */
package app.ui.decoration

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.ads.util.LayoutUtil

/**
 * 自定义RecyclerView间距装饰器，适配手机和平板、多列
 */
class GridSpacingItemDecoration(
    context: Context,
    spacingResId: Int,
) : RecyclerView.ItemDecoration() {
    private val spacing: Int = context
        .resources
        .getDimensionPixelSize(spacingResId)
    private val isTablet: Boolean = LayoutUtil.isTablet(context)
    private var spanCount: Int = 1

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        // The base call zeroes outRect, so only the sides set below get spacing.
        super.getItemOffsets(outRect, view, parent, state)
        val layoutManager = parent.layoutManager
        when (layoutManager) {
            is GridLayoutManager -> {
                spanCount = layoutManager.spanCount
                // Adapter positions below spanCount form the first row, and only they get top
                // spacing.
                if (parent.getChildAdapterPosition(view) < spanCount) {
                    outRect.top = spacing
                }
            }
            is StaggeredGridLayoutManager -> {
                spanCount = layoutManager.spanCount
                val position = parent.getChildAdapterPosition(view)
                val column = position % spanCount
                outRect.bottom = spacing
                if (position < spanCount) {
                    outRect.top = spacing
                }
            }
            else -> {
                spanCount = 1
                if (isTablet) return
                // With one column, only position 0 gets top spacing.
                if (parent.getChildAdapterPosition(view) < spanCount) {
                    outRect.top = spacing
                }
            }
        }
    }
}
